/*
 * Drives a flow for sending a QR code URL to the watch. selectedItem, a ShareTarget, sets the
 * prefix of the photo file name and which URL checker applies. onParseUrl decodes a QR code from
 * an image uri and posts a ParseResult: 1 with the URL when accepted, 3 when nothing was decoded,
 * and 4 when the checker rejects it. sendQrCodeUrl needs a selected item and a code-1 result. It
 * sends the command, then sets stepState to 1 and to 2 after 500 ms. Set selectedItem before
 * parsing, since parsing without it accepts any decoded text.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jieli.component.utils.HandlerManager
import java.io.File
import java.util.Date
import kotlinx.coroutines.launch

class SendThirdAppQrCodeViewModel : ViewModel() {
    var selectedItem: ShareTarget? = null

    /**
     * Starts at 0, becomes 1 when a URL is sent, and becomes 2 half a second later.
     */
    val stepState = MutableLiveData(0)
    val parseResult = MutableLiveData(ParseResult(0, ""))

    /**
     * Returns only a path and does not create the file. It returns null when no directory path is
     * available. Example: a type 1 target gives a name starting with "wallet_", then a timestamp
     * and ".jpg".
     */
    fun createPhotoFile(): File? {
        val context = AppContainer.getInstance().application
        var prefix = "pic"
        selectedItem?.let {
            prefix = when (it.type.toInt()) {
                2 ->  "card"
                1 -> "wallet"
                else -> {
                    "pic"
                }
            }
        }
        // The millisecond timestamp keeps names apart when photos are taken in quick succession.
        val name = "${prefix}_${
            DateFormatter.getDateFormat("yyyyMMdd_HHmmssSSS").format(
                Date()
            )
        }.jpg"

        val  parent = FileDirHelper.tryGetDirPath(
            "钱包_卡包.showChoosePhotoDialog",
            context,
            "pictures"
        )
        return if (parent.isNullOrEmpty()) null else File(parent + File.separator + name)
    }

    /**
     * Type 1 searches MenuItems.items and type 2 searches MenuItems2.menuItems, matching by code.
     * Any other type, or no match, returns null.
     */
    fun findItem(type: Byte, code: Byte): ShareTarget? {
        var findItem: ShareTarget? = null
        when (type.toInt()) {
            1 -> findItem = MenuItems.items.find { it.code == code }
            2 -> findItem = MenuItems2.menuItems.find { it.code == code }
        }
        return findItem
    }


    companion object {

        // Picks the URL checker for the selected target; targets without one accept any URL.
        private fun SendThirdAppQrCodeViewModel.checkWithHandler(
            item: ShareTarget,
            url: String
        ): Boolean {
            // The pairs type 1 or 2 with code 1 or 2 get their own handler. Every other pair falls
            // through to AllowAllUrlFilter, which accepts any URL.
            val checker: StringPredicate = when (item.type.toInt()) {
                1 -> {
                    when (item.code.toInt()) {
                        1 -> WalletCodeHandler()
                        2 -> WalletCardHandler()
                        else -> null
                    }
                }
                2 -> {
                    when (item.code.toInt()) {
                        1 -> CardCodeHandler()
                        2 -> CardCardHandler()
                        else -> null
                    }
                }
                else -> {
                    null
                }
            } ?: AllowAllUrlFilter()
            return checker.test(url)
        }

        private fun SendThirdAppQrCodeViewModel.markCompleted() {
            stepState.value = 2
        }
    }

    fun onParseUrl(uri: Uri?) {
        // A null uri reports 3 at once, without launching a coroutine.
        if (uri == null) {
            parseResult.value = ParseResult(3, "")
            return
        }
        viewModelScope.launch {
            val application = AppContainer.getInstance().application
            var decodeResult: String? = null
            try {
                decodeResult = QrCodeUtil.decodeImage(application, uri)
            } catch (e: Exception) {
                Logger.tag("ThirdApp").log(6, "decodeImage ex = $e")
            }
            Logger.tag("ThirdApp").log(6, "decodeImage result = $decodeResult")
            if (decodeResult.isNullOrEmpty()) {
                parseResult.value = ParseResult(3, "")
                return@launch
            }

            // The local copy keeps the null check valid for the call below, even if selectedItem
            // changes.
            val selectedCard = selectedItem
            if (selectedCard == null) {
                parseResult.value = ParseResult(1, decodeResult)
                return@launch
            }
            val isValid = checkWithHandler(selectedCard, decodeResult!!)
            if (isValid) {
                parseResult.value = ParseResult(1, decodeResult)
            } else {
                parseResult.value = ParseResult(4, "")
            }
        }
    }

    fun sendQrCodeUrl() {
        val selectedItem = selectedItem ?: return
        // Only a code-1 result carries a URL, so any other result returns without sending.
        val state = parseResult.value?.takeIf { it.code == 1 } ?: return
        val url = state.url
        CommandSender.send(
            "发送二维码url给手表", UrlBuilder.buildCommand(
                selectedItem.type,
                    selectedItem.code, url
            )
        )

        stepState.value = 1
        // Posted on the main handler, so stepState moves from 1 to 2 after 500 ms.
        HandlerManager.getInstance().mainHandler.postDelayed({ markCompleted() }, 500L)
    }
}
