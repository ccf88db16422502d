package unnamed

import com.jieli.jl_bt_ota.model.base.BaseError
import com.mivira.sdk.bean.upgrade.UpgradeConfig

/**
 * Where the app's own update stands: the stage, the server's package once known, the download
 * progress (0 to 100) and, once stopped, the result and the error of a failure. One instance is
 * updated in place and published again at each step.
 */
class UpgradeState {
    var stage: UpgradeStage = UpgradeStage.Idle
    var config: UpgradeConfig? = null
    var progress: Float = 0f
    var result: UpgradeResult? = null
    var error: BaseError? = null

    override fun toString(): String =
        "UpgradeState(stage=$stage, config=$config, progress=$progress, result=$result, error=$error)"
}
