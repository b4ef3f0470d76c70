/*
 * Scans QR codes with the back camera through CameraX and, once a code matches the payment prefix
 * and some installed app can open it, stops the camera and shows a confirm button that launches
 * that URI. onCreate either starts the camera right away or asks for camera permission, and
 * onRequestPermissionsResult either starts the camera or closes the activity. startCamera binds a
 * preview to the texture view and an analyzer whose callback stores the first accepted code in
 * qrCodeValue. openPaymentApp later reads that field when the confirm button is tapped.
 */
package de.evtavo.android.renlarix_module.ui.barcodescanner

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Rational
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageAnalysisConfig
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.resources3.StringResourceIds
import app.ui.binding.ActivityQrcodeScanningBinding
import app.logging.DebugLog

class QRCodeScanningActivity : AppCompatActivity() {

    private lateinit var binding: ActivityQrcodeScanningBinding
    private lateinit var textureView: TextureView
    /**
     * An empty value means no code has been accepted yet; the analyzer only stores a code while
     * this is empty, so the first matching code wins and later matches are ignored.
     */
    private var qrCodeValue: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrcodeScanningBinding.inflate(layoutInflater)
        setContentView(binding.root)

        textureView = binding.scannerTextureView

        if (hasCameraPermission()) {
            // Posting delays startCamera until after layout, so the texture view's width and
            // height used for the aspect ratio are its measured size.
            textureView.post { startCamera() }
        } else {
            // Request code 10 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 10)
        }

        binding.scanningConfirmButton.setOnClickListener {
            openPaymentApp()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Permission is checked again instead of reading grantResults; if it is still missing, the
        // user sees a toast and the activity closes.
        if (requestCode == 10) {
            if (hasCameraPermission()) {
                textureView.post { startCamera() }
            } else {
                Toast.makeText(
                    this,
                    "Camera permission is required.",
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        }
    }

    private fun unbindCamera() {
        CameraX.unbindAll()
    }

    private fun startCamera() {
        val textureViewWidth = textureView.width
        val textureViewHeight = textureView.height

        // The preview follows the view's shape: a 1080x1920 view asks for a 1080:1920 (9:16)
        // target ratio.
        val aspectRatio = Rational(textureViewWidth, textureViewHeight)

        val build1 = PreviewConfig.Builder()
            .apply {
                setLensFacing(CameraX.LensFacing.BACK)
                setTargetAspectRatio(aspectRatio)
            }

        val preview = Preview(
            build1.build()
        )

        // Re-attach the texture view so it picks up the new surface texture
        preview.setOnPreviewOutputUpdateListener { previewOutput ->
            val parent = textureView.parent as ViewGroup
            parent.removeView(textureView)
            textureView.setSurfaceTexture(previewOutput.surfaceTexture)
            // Index 0 puts the view back as the first child, so it is drawn behind its later
            // siblings such as the result text and button.
            parent.addView(textureView, 0)
        }

        val imageAnalysis = ImageAnalysis(
            ImageAnalysisConfig.Builder()
                .build()
        )

        // A single frame can report several codes; each one is logged before it is checked.
        imageAnalysis.setAnalyzer(QrCodeAnalyzer { qrCodes ->
            for (qrCode in qrCodes) {
                DebugLog.debug("QRCodeScanningActivity", "QR Code detected: ${qrCode.rawValue}.")

                if (qrCodeValue.isEmpty() && canOpenPaymentUrl(qrCode.rawValue)) {
                    // openPaymentApp reads this field later, so it holds the first code that passes the check.
                    qrCodeValue = qrCode.rawValue
                    // Unbinding stops the preview and analysis, so no more frames arrive; any
                    // codes left in the current list fail the isEmpty check.
                    unbindCamera()
                    showScanResult(qrCodeValue)
                }
            }
        })
        // The preview and analysis start and stop with this activity's lifecycle.
        CameraX.bindToLifecycle(
            this,
            preview,
            imageAnalysis
        )
    }

    private fun showScanResult(qrCodeValue: String) {
        binding.scannerResultField.text = "QR-Code für bratevex AppPayment erkannt!"

        binding.scanningConfirmButton.visibility = View.VISIBLE
    }

    /**
     * Returns true only when the text starts with the payment host string and an installed
     * activity can handle ACTION_VIEW for it; a matching prefix with no handler app gives false.
     */
    private fun canOpenPaymentUrl(url: String): Boolean {
        if (url.startsWith(getString(StringResourceIds.appPaymentHost))) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            if (intent.resolveActivity(packageManager) != null) {
                return true
            }
        }
        return false
    }

    private fun hasCameraPermission() =
        ContextCompat.checkSelfPermission(
            baseContext,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

    private fun openPaymentApp() {

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(qrCodeValue)

        // The handler is looked up again at tap time; if none is found, nothing happens and the
        // activity stays open.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context?) = Intent(context, QRCodeScanningActivity::class.java)
    }

}
