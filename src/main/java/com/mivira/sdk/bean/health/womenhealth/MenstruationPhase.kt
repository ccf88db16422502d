package com.mivira.sdk.bean.health.womenhealth

/**
 * Phase of the menstrual cycle a day falls in.
 */
enum class MenstruationPhase {
    Menstrual,
    Ovulation,
    Safety,
}
