/*
 * Models the stages of an over-the-air upgrade as a closed set of states, so a when expression
 * over OtaState can cover every case. Idle carries the outcome, and the other states carry the
 * module concerned plus, where needed, type, extras, file path or progress. Several fields are
 * var, so a state can change in place, for example through Working.updateProgress.
 */
package unnamed

import com.mivira.sdk.bean.upgrade.UpgradeConfig

sealed class OtaState {
	data class Idle(
		val result: OtaResult
	) : OtaState()

	data class Preparing(
		var otaModule: OtaModule,
		var watch: UpgradeConfig?,
		var network: UpgradeConfig?
	) : OtaState()

	data class Stopping(
		val otaModule: OtaModule,
		val otaType: OtaType,
		val stopDesc: StopDesc,
		val extras: OtaExtras,
	) : OtaState()

	data class Starting(
		val otaModule: OtaModule,//开始升级的模块
		var otaType: OtaType,
		val extras: OtaExtras,
	) : OtaState()

	data class Working(
		val otaModule: OtaModule,
		var otaType: OtaType,
		val extras: OtaExtras,
		var progress: Float
	) : OtaState() {
		fun updateProgress(progress: Int) {
			this.progress = progress.toFloat()
		}
	}

	data class Upgrading(
		val otaModule: OtaModule,
		val otaFilePath: String
	) : OtaState()

	data class Downloading(
		var otaModule: OtaModule,
		var progress: Float
	) : OtaState()
}
