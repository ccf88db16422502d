package com.mivira.sdk.bean.health

/**
 * When a blood-sugar reading was taken, relative to meals and sleep; value is the code stored with
 * the reading and sent to the server.
 */
enum class BloodSugarTimeProperty(val value: Int) {
    Ordinary(0),
    BeforeBreakfast(1),
    AfterBreakfast(2),
    BeforeLunch(3),
    AfterLunch(4),
    BeforeDinner(5),
    AfterDinner(6),
    BeforeBedtime(7),
    AfterBedtime(8),
}
