package unnamed

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.permissionx.guolindev.PermissionX

/**
 * 扫码绑定手表: the camera looks for the QR code the watch shows, which carries the watch's
 * Bluetooth address; the watch at that address is then connected and bound as from the scan list.
 */
class QrScanFragment : BaseFragment() {

    companion object {
        private val TAG = Logger.tag("QrScan")

        /** A Bluetooth address anywhere in the code, e.g. "mac=12:34:56:78:9A:BC". */
        private val MAC_PATTERN = Regex("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}")

        /**
         * The Bluetooth address a scanned code carries, in upper case with colons; null when the
         * code has none.
         */
        fun parseMac(content: String?): String? {
            val match = MAC_PATTERN.find(content ?: return null) ?: return null
            return match.value.replace('-', ':').uppercase()
        }
    }

    private lateinit var binding: QrScanBinding
    private var scanViewModel: ScanViewModel? = null
    private var loadingDialog: LoadingDialog? = null
    private var cameraProvider: ProcessCameraProvider? = null

    /** The address being connected; codes are ignored while it is set. */
    private var pendingMac: String? = null

    private val barcodeScanner by lazy {
        BarcodeScanning.getClient(
            BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = QrScanBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.tvTitle.setText(R.string.qr_scan_title)
        binding.titleBar.ivBack.setOnClickListener { activity?.finish() }

        scanViewModel = ViewModelProvider(this)[ScanViewModel::class.java].apply {
            mConnectionState.observe(viewLifecycleOwner) { data ->
                val mac = pendingMac ?: return@observe
                // Events of other devices are not this page's.
                if (data?.device?.address?.equals(mac, true) != true) return@observe
                when (data.appConnection) {
                    AppConnection.Connecting -> showLoading()
                    AppConnection.OK -> {
                        dismissLoading()
                        ToastUtil.showToast(requireContext(), StringRes.connected)
                        activity?.finish()
                    }
                    else -> {
                        // Failed: the camera keeps looking, so the user can try again.
                        dismissLoading()
                        pendingMac = null
                        ToastUtil.showToast(requireContext(), StringResourceIds.connect_failed)
                    }
                }
            }
        }

        PermissionX.init(this)
            .permissions(Manifest.permission.CAMERA)
            .request { allGranted, _, deniedList ->
                TAG.log(Log.DEBUG, "camera permission : $allGranted : $deniedList")
                if (allGranted) startCamera()
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cameraProvider?.unbindAll()
        cameraProvider = null
        dismissLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        barcodeScanner.close()
    }

    /**
     * A code read from the camera (or handed in decoded from an image). A code without a
     * Bluetooth address is refused with a tip; one with an address connects that watch.
     */
    fun onQrCodeScanned(content: String?) {
        if (!isFragmentAlive() || pendingMac != null) return
        TAG.log(Log.DEBUG, "扫码结果 : $content")
        val mac = parseMac(content)
        if (mac == null) {
            ToastUtil.showToast(requireContext(), R.string.qr_scan_invalid)
            return
        }
        val device = BluetoothUtil.getRemoteDevice(requireContext(), mac)
        if (device == null) {
            ToastUtil.showToast(requireContext(), R.string.qr_scan_invalid)
            return
        }
        pendingMac = mac
        scanViewModel?.connect(device)
    }

    private fun startCamera() {
        val context = context ?: return
        val providerFuture = ProcessCameraProvider.getInstance(context)
        providerFuture.addListener({
            if (!isFragmentAlive()) return@addListener
            try {
                val provider = providerFuture.get()
                val preview = Preview.Builder().build().also {
                    it.setSurfaceProvider(binding.previewView.surfaceProvider)
                }
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                analysis.setAnalyzer(ContextCompat.getMainExecutor(context)) { analyze(it) }
                provider.unbindAll()
                provider.bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
                cameraProvider = provider
            } catch (e: Exception) {
                // No camera (or none that can be bound): the page stays without a preview.
                TAG.log(Log.ERROR, "打开相机失败 : ${e.message}", e)
            }
        }, ContextCompat.getMainExecutor(context))
    }

    private fun analyze(imageProxy: ImageProxy) {
        if (pendingMac != null) {
            imageProxy.close()
            return
        }
        val image = InputImage.fromBitmap(imageProxy.toBitmap(), imageProxy.imageInfo.rotationDegrees)
        barcodeScanner.process(image)
            .addOnSuccessListener { barcodes ->
                barcodes.firstOrNull { !it.rawValue.isNullOrEmpty() }?.let { onQrCodeScanned(it.rawValue) }
            }
            .addOnFailureListener { TAG.log(Log.ERROR, "解析二维码失败 : ${it.message}") }
            .addOnCompleteListener { imageProxy.close() }
    }

    private fun showLoading() {
        if (!isStateSafe()) return
        val dialog = loadingDialog ?: LoadingDialog(false).also { loadingDialog = it }
        if (!dialog.isShow) {
            dialog.show(childFragmentManager, LoadingDialog::class.java.simpleName)
        }
    }

    private fun dismissLoading() {
        loadingDialog?.let { if (it.isShow) it.dismissAllowingStateLoss() }
        loadingDialog = null
    }
}
