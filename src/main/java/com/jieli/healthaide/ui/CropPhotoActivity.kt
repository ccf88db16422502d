/*
 * Checks the request extras, builds a uCrop request from them and starts uCrop through
 * cropLauncher. uCrop's result code and data are passed back unchanged and this activity finishes,
 * so it only relays between the caller and uCrop. A missing source or an empty output path ends at
 * once with RESULT_CANCELED.
 */
package com.jieli.healthaide.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * Crops a picture with uCrop. Extras: "resource_uri" (the picture), "output_path" (the file to
 * write), "crop_type" (1 = avatar, a square; 2 = watch face, "crop_width" x "crop_height", round
 * when "circle_shape"). Answers with uCrop's result, so callers read it with UCrop.getOutput.
 */
class CropPhotoActivity : AppCompatActivity() {

    /**
     * Registered as a property initializer, before the activity starts, as the activity-result API
     * requires.
     */
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        setResult(result.resultCode, result.data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation uCrop has already been launched, so a second crop is not started.
        if (savedInstanceState != null) return
        // API 33 added the typed getParcelableExtra; older versions use the untyped one.
        val source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("resource_uri", Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("resource_uri")
        }
        val outputPath = intent.getStringExtra("output_path")
        if (source == null || outputPath.isNullOrEmpty()) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val options = UCrop.Options()
        var crop = UCrop.of(source, Uri.fromFile(File(outputPath)))
        // Any crop_type other than 2, including a missing one (default 1), gets the avatar square.
        if (intent.getIntExtra("crop_type", 1) == 2) {
            val width = intent.getIntExtra("crop_width", 0)
            val height = intent.getIntExtra("crop_height", 0)
            // Example: 454 x 454 gives a 1:1 ratio capped at 454 px; a missing or zero size leaves
            // ratio and size unset.
            if (width > 0 && height > 0) {
                crop = crop.withAspectRatio(width.toFloat(), height.toFloat()).withMaxResultSize(width, height)
            }
            options.setCircleDimmedLayer(intent.getBooleanExtra("circle_shape", false))
        } else {
            crop = crop.withAspectRatio(1f, 1f).withMaxResultSize(AVATAR_SIZE, AVATAR_SIZE)
        }
        cropLauncher.launch(crop.withOptions(options).getIntent(this))
    }

    companion object {
        /**
         * Avatar output is capped at 512 x 512 px.
         */
        private const val AVATAR_SIZE = 512
    }
}
