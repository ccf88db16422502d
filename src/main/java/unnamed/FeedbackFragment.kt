/*
 * Feedback screen where the user picks one of three types, writes a description of up to 200
 * characters, gives an email and attaches up to four images. The chips list holds the selection
 * that ChipAdapter writes and onSubmitClick reads. selectedImages is filled by the image picker
 * and drawn by ImageAdapter with a trailing add slot. Submitting checks the fields in order and
 * hands them to FeedbackViewModel, whose result LiveData drives the loading dialog, toasts and, on
 * success, closing the activity.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FeedbackFragment : BaseFragment5() {
    companion object {

    }

    private lateinit var binding: FeedbackBinding

    private lateinit var viewModel: FeedbackViewModel

    /**
     * Created in onViewCreated and refreshed by onImagePicked after each new image.
     */
    private lateinit var imageAdapter: ImageAdapter

    /**
     * Picked image URIs in pick order; ImageAdapter reads it live for its positions, and
     * onSubmitClick copies it when submitting.
     */
    private val selectedImages: MutableList<Uri> = ArrayList()

    /**
     * Dialog shared by showLoadingDialog and dismissLoadingDialog; null means none has been
     * created since the last dismissal.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts, as
     * the Activity Result API requires; results go to onImagePicked.
     */
    @SuppressLint("NotifyDataSetChanged")
    private val imagePicker =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            onImagePicked(activityResult)
        }

    /**
     * Each entry pairs a title string resource with the numeric type that gets submitted;
     * selectChip sets check in place, so at most one entry is checked and none is at first.
     */
    private val chips = listOf(
        ChipEntity(StringResourceIds.feedbackTypeTitle1, 1),
        ChipEntity(StringResourceIds.feedbackTypeTitle2, 2),
        ChipEntity(StringResourceIds.feedbackTypeTitle3, 3)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FeedbackBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this)[FeedbackViewModel::class.java]

        binding.titleBar.let {
            it.titleText.text = getString(StringResourceIds.feedbackTitle)
            it.backButton.setOnClickListener { onBackClick(it) }
        }

        binding.descriptionInput.let {
            // The length filter cuts input at 200 characters, and the counter shows the current
            // length, e.g. "37/200", or "0/200" for null text.
            val maxNoteLength = 200
            it.filters = arrayOf(InputFilter.LengthFilter(maxNoteLength))
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val l = s?.length ?: 0
                    binding.descriptionCount.text = "$l/$maxNoteLength"
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        }

        imageAdapter = ImageAdapter()
        binding.imageList.let {
            // Four columns match the four-slot cap in ImageAdapter.getItemCount, so all slots fit
            // on one row.
            it.layoutManager = GridLayoutManager(requireContext(), 4)
            it.adapter = imageAdapter
        }

        binding.chipList.let {
            it.adapter = ChipAdapter(requireContext())
            it.layoutManager = LinearLayoutManager(requireContext())
        }

        binding.submitButton.let {
            it.setText(StringResourceIds.submit)
            it.setOnClickListener { onSubmitClick(it) }
        }

        // Tied to the view lifecycle so state updates stop once the view is destroyed.
        viewModel.getResult().observe(viewLifecycleOwner) {
            onUiStateChanged(it)
        }
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun onSubmitClick(view: View) {
        // Checks run in the order type, description, email; the first failure shows its toast and
        // nothing is sent.
        val chip = chips.firstOrNull { it.check }
        if (chip != null) {
            val type = chip.type
            val desc = binding.descriptionInput.text?.toString()
            // Whitespace-only text such as "   " counts as empty.
            if (desc == null || desc.isBlank()) {
                ToastUtil.show(requireContext(), StringResourceIds.feedbackDescriptionEmpty)
                return
            }
            val email = binding.emailInput.text?.toString()
            if (email == null || email.isBlank()) {
                ToastUtil.show(requireContext(), StringResourceIds.feedbackEmailEmpty)
                return
            }
            // Copied so images picked while the request runs do not change the submitted list.
            val files = selectedImages.toList()
            viewModel.submitFeedback(type, desc, email, files)
        } else {
            ToastUtil.show(requireContext(), StringResourceIds.feedbackTypeUnselected)
        }
    }

    private fun onUiStateChanged(state: UiState2?) {
        if (state == null) {
            return
        }
        // Start shows the loading dialog; Failure and Success both dismiss it, and Success also
        // finishes the hosting activity so the screen closes.
        when (state) {
            UiState2.Start -> {
                showLoadingDialog()
            }
            UiState2.Failure -> {
                // Result toasts appear only on API 29 and above; on older versions the dialog
                // still closes without a message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ToastUtil.show(requireContext(), StringResourceIds.feedbackSubmitFailure)
                }
                dismissLoadingDialog()
            }
            UiState2.Success -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ToastUtil.show(requireContext(), StringResourceIds.feedbackSubmitSuccess)
                }

                dismissLoadingDialog()
                activity?.finish()
            }
        }
    }

    private fun onImagePicked(result: ActivityResult?) {
        if (result?.resultCode == Activity.RESULT_OK) {
            // Cancelled picks and results without a data URI are ignored.
            val uri = result.data?.data ?: return
            selectedImages.add(uri)
            // A full refresh is needed because appending changes more than one slot, e.g. going
            // from 3 to 4 images turns slot 3 into an image and drops the add slot.
            imageAdapter.notifyDataSetChanged()
        }
    }

    private fun showLoadingDialog() {
        if (!isDetached && isAdded) {
            // With no cached dialog, any dialog left under the same tag, such as one restored
            // after recreation, is dismissed first so two do not stack.
            if (loadingDialog == null) {
                (childFragmentManager.findFragmentByTag(LoadingDialog::class.java.simpleName) as? LoadingDialog)?.dismissAllowingStateLoss()
                loadingDialog = LoadingDialog()
            }
            // isShow keeps the same instance from being shown twice when Start arrives repeatedly.
            if (loadingDialog?.isShow == false) {
                loadingDialog?.show(childFragmentManager, LoadingDialog::class.java.simpleName)
            }
        }
    }

    private fun dismissLoadingDialog() {
        if (!isDetached && isAdded) {
            if (loadingDialog?.isShow == true) {
                loadingDialog?.dismissAllowingStateLoss()
            }
            // Dropping the reference makes the next Start build a fresh dialog.
            loadingDialog = null
        }
    }

    inner class ChipViewHolder(itemView: View, private val itemClickListener: ResultCallback<Int?>) :
        RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(ResourceIds2.chipName)
        val icon: ImageView = itemView.findViewById(ResourceIds2.chipIcon)

        init {
            itemView.setOnClickListener { onItemClick(it) }
        }

        private fun onItemClick(view: View) {
            itemClickListener.onResult(bindingAdapterPosition)
        }
    }

    inner class ChipAdapter(context: Context) : RecyclerView.Adapter<ChipViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        private val listener = object : ResultCallback<Int?> {
            override fun onResult(result: Int?) {
                result?.also { onChipClicked(it) }
            }
        }

        private fun onChipClicked(index: Int) {
            selectChip(index)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
            val itemView = inflater.inflate(LayoutRes.itemFeedbackChip, parent, false)
            return ChipViewHolder(itemView, listener)
        }

        override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
            // The icon's selected state follows check, so only the chosen row shows as selected.
            val chipEntity = chips[position]
            holder.nameTv.setText(chipEntity.title)
            holder.icon.isSelected = chipEntity.check
        }

        override fun getItemCount(): Int {
            return chips.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun selectChip(index: Int) {
            chips.forEachIndexed { i, chipEntity ->
                chipEntity.check = i == index
            }
            notifyDataSetChanged()
        }
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView as ImageView

        init {
            image.setOnClickListener { onAddImageClick(it) }
        }

        private fun onAddImageClick(view: View) {
            // Only the trailing add slot opens the picker, e.g. position 2 when 2 images are
            // picked; clicks on image slots do nothing.
            if (bindingAdapterPosition == selectedImages.size) {
                // Failures to start the picker, such as no app handling the intent, are logged
                // instead of crashing.
                try {
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    imagePicker.launch(intent)
                } catch (e: Exception) {
                    Logger.tag("Feedback").log(Log.ERROR, "选择图片异常", e)
                }
            }
        }
    }

    inner class ImageAdapter : RecyclerView.Adapter<ImageViewHolder>() {
        // One slot per selected image plus the add slot, at most 4
        override fun getItemCount(): Int {
            // E.g. 2 images give 3 slots, while 4 images give min(5, 4) = 4 slots with no add
            // slot, so no further image can be added.
            val c = selectedImages.size + 1
            return if (c >= 4) {
                4
            } else {
                c
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val image = ImageView(parent.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val itemMargin = DensityUtil.dp2px(10F)
            val topMargin = DensityUtil.dp2px(6F)
            params.marginStart = itemMargin
            params.marginEnd = itemMargin
            params.topMargin = topMargin
            params.bottomMargin = topMargin
            image.layoutParams = params
            return ImageViewHolder(image)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            // Positions below the image count show the picked URI; the one position after them
            // shows the add drawable.
            if (position < selectedImages.size) {
                holder.image.setImageURI(selectedImages[position])
            } else {
                holder.image.setImageResource(DrawableRes.addImage)
            }
        }
    }

    data class ChipEntity(val title: Int, val type: Int, var check: Boolean = false)
}
