/*
 * Shows one sport record passed in the arguments under "key_record_detail", and closes the host
 * activity if it is missing. onViewCreated fills in the header, stats and distance, then observes
 * two activity-scoped view models. The detail model's snapshot list decides whether a child list
 * fragment is shown. The share model's chosen app triggers rendering the detail layout to a JPEG
 * and handing the file to that app. sportRecordDetail must be assigned before observeViewModels or
 * bindDistance runs.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.drawToBitmap
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.mivira.fit.share.ShareViewModel
import com.mivira.fit.share.rv.ShareApp
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.ui.sport.SportRecordDetail
import com.mivira.sdk.bean.user.MiviRaUserInfo
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class SportRecordDetailFragment: BaseSportFragment() {

    lateinit var binding: SportRecordDetailBinding

    lateinit var sportRecordDetail: SportRecordDetail
    lateinit var shareViewModel: ShareViewModel
    lateinit var detailViewModel: SportRecordDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to the activity, so other fragments in the same activity
        // share the same instances and their LiveData values.
        val provider = ViewModelProvider(requireActivity())
        shareViewModel = provider[ShareViewModel::class.java]
        detailViewModel = provider[SportRecordDetailViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SportRecordDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val detail: SportRecordDetail? = arguments?.getParcelable("key_record_detail")
        // Returning here skips every later step, because each of them reads the lateinit
        // sportRecordDetail.
        if(detail == null) {
            activity?.finish()
            return
        }
        // Without this assignment, observeViewModels and bindDistance would throw
        // UninitializedPropertyAccessException.
        sportRecordDetail = detail

        val record = sportRecordDetail
        val sportTypeDef = SportTypeHelper[record.getSportType()]

        binding.sportIcon.setImageResource(sportTypeDef.iconRes())
        binding.sportName.setText(sportTypeDef.nameRes())

        SportTypeHelper.logger.log(6, "Detail : $sportRecordDetail")

        binding.header.title.setText(R.string.sport_record_detail_title)
        binding.header.backButton.setOnClickListener { v->
            onBackClicked(v)
        }
        val shareButton = binding.header.shareButton
        shareButton.setImageResource(R.drawable.share)
        // INVISIBLE keeps the button's space in the header, so the title layout does not shift.
        shareButton.visibility = if (ActivityTracker.isShareEnabled()) View.VISIBLE else View.INVISIBLE
        shareButton.setOnClickListener { v->
            onShareClicked(v)
        }

        observeViewModels()

        val sdkManager = SdkManager.getInstance()
        val appDataViewModel = sdkManager.appDataViewModel
        appDataViewModel.getUserInfoLiveData().observe(viewLifecycleOwner) {
            bindUserInfo(it)
        }

        // Holds the isStationary result. When it is true, the steps layout is hidden, steps show
        // "--" and the distance is blank.
        val isRunning = SportTypeHelper.isStationary(record.getSportType())
        bindDistance()
        binding.stepsLayout.visibility = if (isRunning) View.INVISIBLE else View.VISIBLE
        binding.startTime.text = record.getStartTime()

        val statsBlock = binding.statsBlock
        val stepItem = statsBlock.stepItem
        stepItem.label.setText(R.string.sport_record_detail_steps)

        stepItem.value.text = if (isRunning) "--" else record.getStep().toString()

        val durationItem = statsBlock.durationItem
        durationItem.label.setText(R.string.sport_record_detail_duration)
        durationItem.value.text = DateFormatter.formatDuration(record.getDuration())
        val caloriesItem = statsBlock.caloriesItem
        caloriesItem.label.setText(R.string.sport_record_detail_kcal)
        caloriesItem.value.setText(record.getCalories().toString())

        // If the shared LiveData already holds an app, it is delivered as soon as this observer is
        // attached, so a share can start right away.
        shareViewModel.shareAppLiveData.observe(viewLifecycleOwner) {
            onShareAppChanged(it)
        }
    }

    fun observeViewModels() {
        detailViewModel.sportListLiveData.observe(viewLifecycleOwner) {
            onSportListChanged(it)
        }

        // The observer is attached before loading starts for this record.
        detailViewModel.loadDetail(sportRecordDetail)
    }

    private fun onSportListChanged(list: List<SportSnapshot2>?) {
        // A null or empty list collapses the container with GONE. Any other list replaces the
        // child with a new SportDataListFragment on each emission.
        val hasData = !list.isNullOrEmpty()
        if (hasData) {
            binding.contentContainer.visibility = View.VISIBLE
            val childFrag = SportDataListFragment()
            childFragmentManager.beginTransaction().replace(R.id.detail_list_container, childFrag).commit()
        } else {
            binding.contentContainer.visibility = View.GONE
        }
    }

    private fun onBackClicked(view: View) {
        activity?.finish()
    }

    private fun onShareClicked(view: View) {
        shareViewModel.showShareBottomSheet(childFragmentManager, "share_sport_record_detail")
    }

    private fun onShareAppChanged(it: ShareApp?) {
        if (it != null) {
            shareRecord(it)
        }
    }

    private fun shareRecord(app: ShareApp) {
        // Failures in rendering, writing or sharing are logged instead of crashing. Because the
        // coroutine runs in lifecycleScope, it is cancelled when the fragment is destroyed.
        val handler = CoroutineExceptionHandler { _, throwable ->
            Logger.tag("Social").log(6, "分享图片失败 : $throwable")
        }
        lifecycleScope.launch(handler) {
            val dateFormatter = DateFormatter.of("yyyyMMdd_HHmmssSSS")
            val bitmapShare = binding.detailContainerLayout
            // Rendering happens on the main thread, and drawToBitmap needs the view to be laid out
            // already.
            val bitmap = bitmapShare.drawToBitmap()
            ShareViewModel.logger.log(3, "生成图片 : $bitmap")
            // Compression and file writing run on the IO dispatcher. Because the name carries a
            // timestamp down to the millisecond, repeated shares write separate files, each as a
            // quality-100 JPEG.
            val file = withContext(Dispatchers.IO) {
                val fileDir = requireContext().getExternalFilesDir("sport_record_detail")
                val file = File(fileDir, "sport_${dateFormatter.format(Date())}.jpg")
                val saved = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                ShareViewModel.logger.log(3, "保存图片结果 : $saved")
                file
            }
            // The share call runs back on the main thread once withContext returns the file.
            app.shareImpl.share(requireContext(), file)
        }
    }

    fun bindDistance() {
        val record = sportRecordDetail
        val istrip = SportTypeHelper.isStationary(record.getSportType())
        // The raw distance is divided by 1000 and formatted with two decimals, so 5234 gives
        // "5.23". The default locale may use a comma as the decimal separator.
        val distance = if(istrip) "" else String.format(Locale.getDefault(), "%.2f", record.getDistance() / 1000.0)
        binding.distance.text = distance
    }

    private fun bindUserInfo(info: MiviRaUserInfo?) {
        // A null user info, or null fields, fall back to empty strings, so the name is cleared and
        // the image loader gets an empty path along with the default avatar.
        val userName = info?.nickName ?: ""
        val headImg = info?.headImg ?: ""
        binding.userName.text = userName
        ActivityTracker.loadImage(headImg, this, binding.ivRunningAvatar, 1, R.drawable.default_avatar)
    }

}
