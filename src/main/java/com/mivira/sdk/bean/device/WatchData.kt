package com.mivira.sdk.bean.device

import androidx.lifecycle.MutableLiveData
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.ui.entity.Battery
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity
import com.mivira.sdk.bean.ui.entity.BloodSugarEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.SportDataTotal
import com.mivira.sdk.bean.ui.entity.StepEntity

/**
 * The live data of one watch. The companion's LiveData stand for "no watch" and stay empty unless
 * something is posted for a watch that has no proxy.
 */
class WatchData {
    val batteryData = MutableLiveData<Battery>()
    val heartRateData = MutableLiveData<HeartRateEntity>()
    val bloodOxygenData = MutableLiveData<BloodOxygenEntity>()
    val sleepData = MutableLiveData<SleepEntity>()
    val bloodPressureData = MutableLiveData<BloodPressureEntity>()
    val bloodSugarData = MutableLiveData<BloodSugarEntity>()
    val sportTotalData = MutableLiveData<ArrayList<SportDataTotal>>()
    val stepData = MutableLiveData<StepEntity>()
    /** Starts empty, so replies that arrive before the first post is applied add to one list. */
    val reminderListData = MutableLiveData<ArrayList<NewWearReminder>>(ArrayList())

    companion object {
        val batteryEmpty = MutableLiveData<Battery>()
        val heartRateEmpty = MutableLiveData<HeartRateEntity>()
        val bloodOxygenEmpty = MutableLiveData<BloodOxygenEntity>()
        val sleepEmpty = MutableLiveData<SleepEntity>()
        val bloodPressureEmpty = MutableLiveData<BloodPressureEntity>()
        val bloodSugarEmpty = MutableLiveData<BloodSugarEntity>()
        val sportTotalEmpty = MutableLiveData<ArrayList<SportDataTotal>>()
        val stepEmpty = MutableLiveData<StepEntity>()
        val reminderListEmpty = MutableLiveData<ArrayList<NewWearReminder>>()
    }
}
