package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Nickname input of the first-profile page: answers the name in the result extra "nickname"
 * instead of saving it, since that page sends the whole profile at once. The current name comes
 * in the argument "nickname".
 */
class NicknameFragment : BaseFragment() {
    private lateinit var binding: NicknameBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NicknameBinding.inflate(inflater, container, false)
        with(binding.titleBar) {
            tvTitle.setText(StringResourceIds.nicknameTitle)
            ivBack.setOnClickListener { activity?.finish() }
            tvRight.visibility = View.VISIBLE
            tvRight.setText(StringResourceIds.save)
            tvRight.setTextColor(resources.getColor(ColorRes.titleBarAction, null))
            tvRight.setOnClickListener { onSaveClick() }
        }
        binding.etNickname.setText(arguments?.getString("nickname"))
        return binding.root
    }

    private fun onSaveClick() {
        val nickName = binding.etNickname.text?.toString()
        if (nickName.isNullOrEmpty()) {
            ToastUtil.show(requireContext(), StringResourceIds.nicknameEmpty)
            return
        }
        activity?.run {
            setResult(Activity.RESULT_OK, Intent().putExtra("nickname", nickName))
            finish()
        }
    }
}
