/*
 * Reads barcodes from the camera preview with the Sunmi ImageScanner and hands the first decoded
 * text back to the calling activity. Startup checks the camera, vibrate and storage permissions
 * first, and only once all of them are granted does init build the layout, the scanner and the
 * surface callback. The surface callbacks open the camera, configure the preview and attach
 * previewCallback, which copies each frame into the shared Image buffer and scans it. On the first
 * hit it beeps, releases the camera and finishes with the result as an intent extra. The camera is
 * also released when the surface is destroyed, and the camera and sound are both released in
 * onDestroy.
 */
package ru.syvario.android.cashbox.drivers.scanner.mspos

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.sunmi.scan.Image
import com.sunmi.scan.ImageScanner
import ru.syvario.android.cashbox.gui.R

class SunmiScanner : Activity(), SurfaceHolder.Callback {
    private var mHolder: SurfaceHolder? = null
    /**
     * Null until surfaceCreated opens it. Every release path sets it back to null, so releasing
     * twice does nothing.
     */
    private var mCamera: Camera? = null

    private lateinit var surfaceView: SurfaceView
    private lateinit var scanner: ImageScanner
    private var autoFocusHandler: Handler? = null
    /**
     * Assigned only in init. previewCallback reads it, and that callback is attached only after
     * init has registered the surface callback.
     */
    private lateinit var imageData: Image
    private var useAutoFocus = true
    /**
     * Counts the frames passed to the scanner and restarts from zero in each init.
     */
    private var decodeCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkPermissions()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    private fun init() {
        setContentView(R.layout.activity_camera_scan)
        // The buffer size and the preview size set in surfaceChanged both come from the companion
        // values, so changing those values after init would make the two differ.
        imageData = Image(previewSizeWidth, previewSizeHeight, "Y800")
        surfaceView = findViewById(R.id.surface_view)!!
        val holder = surfaceView.holder
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        holder.addCallback(this)
        mHolder = holder
        scanner = ImageScanner().apply {
            setConfig(0, 512, 0)
            setConfig(64, 0, 1)
            setConfig(70, 0, 1)
            setConfig(13, 0, 1)
        }
        if (useAutoFocus) {
            autoFocusHandler = Handler()
        }
        decodeCount = 0
    }

    /**
     * The camera is released before finishing so that no further preview frames reach the scanner.
     * The caller receives RESULT_FIRST_USER with the text under "scan_result".
     */
    private fun applyResult(result: String) {
        releaseCamera()
        val intent = Intent().apply {
            putExtra("scan_result", result)
        }
        setResult(RESULT_FIRST_USER, intent)
        finish()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Returns if there is no surface yet to draw the preview on.
        if (mHolder?.surface == null) return
        // Any running preview must stop before the parameters change. An exception here, for
        // example when no preview is running yet, is ignored.
        try {
            mCamera?.stopPreview()
        } catch (e: Exception) {
        }
        try {
            // Throws if surfaceCreated could not open the camera. The catch below only logs the
            // error, so the preview never starts.
            val camera = mCamera!!
            val parameters = camera.getParameters()
            parameters.setPreviewSize(previewSizeWidth, previewSizeHeight)
            if (useAutoFocus) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
            }
            camera.setParameters(parameters)
            // Rotates only the on-screen display. The frames passed to previewCallback keep the
            // sensor orientation.
            camera.setDisplayOrientation(90)
            camera.setPreviewDisplay(mHolder)
            camera.setPreviewCallback(previewCallback)
            camera.startPreview()
        } catch (e: Exception) {
            Log.d(this::class.simpleName, "Error starting camera preview: " + e.message)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // If the camera is busy or missing, mCamera stays null and surfaceChanged later logs the
        // failure.
        mCamera = try {
            Camera.open()
        } catch (e: Exception) {
            null
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mCamera?.apply {
            setPreviewCallback(null)
            release()
            mCamera = null
        }
    }

    private var soundUtils: SoundUtils? = null

    private fun initBeepSound() {
        // Keeps a single SoundUtils across resumes, but the beep is registered again on every
        // onResume.
        if (soundUtils == null) {
            soundUtils = SoundUtils(this, 2)
        }
        soundUtils?.putSound(0, R.raw.beep)
    }

    override fun onResume() {
        super.onResume()
        initBeepSound()
    }

    private fun playBeepSoundAndVibrate() {
        soundUtils?.playSound(0, 0)
    }

    private fun releaseResources() {
        releaseCamera()
        soundUtils?.apply {
            release()
            soundUtils = null
        }
    }

    private fun releaseCamera() {
        mCamera?.apply {
            setPreviewCallback(null)
            release()
            mCamera = null
        }
    }

    /**
     * Removes each permission that is already granted and requests the rest with request code 1.
     * If none are left, init runs at once.
     */
    private fun checkPermissions() {
        val needPermissions = arrayListOf(
                Manifest.permission.CAMERA,
                Manifest.permission.VIBRATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val it = needPermissions.iterator()
        while (it.hasNext()) {
            val permission = it.next()
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                it.remove()
            }
        }
        if (needPermissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, needPermissions.toTypedArray(), 1)
        } else {
            init()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        var result = false
        // Ignores results for any request other than the one made in checkPermissions.
        if (requestCode != 1) return
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = true
                break
            }
        }
        // If any permission was denied, a dialog offers to retry, which runs the whole check
        // again, or to cancel, which closes the activity.
        if (result) {
            // Требуются разрешения на работу с 2D-сканером
            val builder = AlertDialog.Builder(this).apply {
                setTitle(R.string.attention)
                setMessage("Необходимо предоставить все разрешения, чтобы использовать возможности 2D-сканера")
                setNegativeButton("Отмена") { _, _ ->
                    finish()
                }
                setPositiveButton("Ещё раз") { _, _ ->
                    checkPermissions()
                }
            }
            builder.show()
        } else {
            init()
        }
    }

    /**
     * Each completed focus posts doAutoFocus one second later. That calls autoFocus with this same
     * callback, so once started the cycle repeats while mCamera is not null.
     */
    private val autoFocusCallback = Camera.AutoFocusCallback { success, camera -> autoFocusHandler!!.postDelayed(doAutoFocus, 1000) }

    private val doAutoFocus: Runnable = Runnable {
        if (mCamera != null && autoFocusCallback != null) mCamera!!.autoFocus(autoFocusCallback)
    }

    private val previewCallback: Camera.PreviewCallback = Camera.PreviewCallback { data, camera ->
        imageData.setData(data)
        // Measures how long a single scanImage call takes.
        val startTime = System.currentTimeMillis()
        val result = scanner.scanImage(imageData)
        val runTime = System.currentTimeMillis() - startTime
        val resultSb = StringBuilder().apply {
            // Post-increment, so the first frame is reported as 0.
            append("Обработано: " + decodeCount++)
            append("\nВремя: " + runTime + " ms\n")
        }
        // Any non-zero return from scanImage counts as a hit.
        if (result != 0) {
            playBeepSoundAndVibrate()
            (scanner.getResults()).firstOrNull()?.let {
                resultSb.apply {
                    append("Тип: " + it.symbolName)
                    append("Длина: " + it.dataLength)
                    append("Результат: " + it.result)
                }
                // Uses only the first result. applyResult clears the preview callback, so no later
                // frame is scanned.
                applyResult(it.result)
            }
        }
        resultSb.delete(0, resultSb.length)
    }

    companion object {
        /**
         * Shared by every instance, and read both when the Image buffer is built and when the
         * preview size is set.
         */
        var previewSizeWidth = 640
        var previewSizeHeight = 480
    }
}
