/*
 * Chooses ModernItemAnimator on UPSIDE_DOWN_CAKE or newer and the parent's animator otherwise,
 * reading the SDK level once by reflection.
 */
package unnamed

import android.os.Build

/**
 * 根据 API Level 选择不同动画实现。
 */
open class ApiLevelAwareProvider : RandomItemAnimatorProvider() {

    override fun createItemAnimator(): RandomBase {
        return if (isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
            ModernItemAnimator()
        } else {
            super.createItemAnimator()
        }
    }

    fun isSdkAtLeast(target: Int): Boolean {
        // When reflection fails or gives a value that is not positive, SDK_INT is null and every
        // check returns true.
        val sdk = SdkVersionHolder.SDK_INT ?: return true
        return sdk >= target
    }

    object SdkVersionHolder {
        @JvmField
        val SDK_INT: Int? = runCatching {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            val sdkField = buildClass.getField("SDK_INT")
            sdkField.get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
