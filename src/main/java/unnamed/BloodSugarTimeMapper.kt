/*
 * Maps each BloodSugarTimeProperty value to the Int ID of its label in StringResourceIds, using
 * one when expression with one branch per time of day and one for Ordinary.
 */
package unnamed

import com.mivira.sdk.bean.health.BloodSugarTimeProperty

/**
 * 血糖时间映射
 */
object BloodSugarTimeMapper {
    /**
     * 获取时间标签资源ID
     */
    fun getTimeLabelRes(timeProperty: BloodSugarTimeProperty): Int = when (timeProperty) {
        // The when has no else branch, so it must name every BloodSugarTimeProperty value; adding
        // a value without a branch here stops compilation.
        BloodSugarTimeProperty.Ordinary -> StringResourceIds.blood_sugar_ordinary
        BloodSugarTimeProperty.BeforeBreakfast -> StringResourceIds.blood_sugar_before_breakfast
        BloodSugarTimeProperty.AfterBreakfast -> StringResourceIds.blood_sugar_after_breakfast
        BloodSugarTimeProperty.BeforeLunch -> StringResourceIds.blood_sugar_before_lunch
        BloodSugarTimeProperty.AfterLunch -> StringResourceIds.blood_sugar_after_lunch
        BloodSugarTimeProperty.BeforeDinner -> StringResourceIds.blood_sugar_before_dinner
        BloodSugarTimeProperty.AfterDinner -> StringResourceIds.blood_sugar_after_dinner
        BloodSugarTimeProperty.BeforeBedtime -> StringResourceIds.blood_sugar_before_bedtime
        BloodSugarTimeProperty.AfterBedtime -> StringResourceIds.blood_sugar_after_bedtime
    }
}
