package com.lorlelin.apklogin.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.lorlelin.apklogin.BuildConfig
import com.lorlelin.apklogin.R
import com.lorlelin.apklogin.ui.LexendBoldTextView
import com.lorlelin.apklogin.ui.LexendRegularTextView
import com.lorlelin.apklogin.ui.RobotoRegularTextView
import com.lorlelin.apklogin.utils.loadDataFromSharedPreferences

class MainActivity : AppCompatActivity() {
    private lateinit var inputMethodManager: InputMethodManager
    private lateinit var progressDialog: ProgressDialog

    private var runnable: Runnable? = null
    private var currentPageUrl: String? = null
    private var mainPageUrl: String? = null
    var isFeaturePolaActive = false
    private var isWidgetActive = false
    private var distanceMoveWidgetX = 0f
    private var distanceMoveWidgetY = 0f
    private var startPointWidgetX = 0f
    private var startPointWidgetY = 0f
    private var pageReady = false
    
    private var pragmaticPlayUrl = ""
    private var pgSoftUrl = ""

    private var currentPositionWidgetX = 10f
    private var currentPositionWidgetY = 10f

    private var navigateLiveChat = false
    private val handlerLooper: Handler = Handler(Looper.getMainLooper())
    private var liveChatUrl : String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Initialize Progress Dialog
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)

        // Initialize Input Method Manager
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Initialize WebView and set up WebViewClient
        val webView: WebView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = MyWebViewClient()
        findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()

        findViewById<ConstraintLayout>(R.id.startingLayout).visibility = View.VISIBLE

        findViewById<Button>(R.id.btnReload).setOnClickListener {
            findViewById<WebView>(R.id.webView).loadUrl(if (currentPageUrl?.endsWith("/") == true) currentPageUrl ?: "" else "$currentPageUrl/")
        }

        findViewById<Button>(R.id.btnHome).setOnClickListener {
            findViewById<WebView>(R.id.webView).loadUrl(mainPageUrl ?: "")
        }

        findViewById<ImageButton>(R.id.backBtn).setOnClickListener { // Back button
            finish()
        }

        mainPageUrl = "https://shortlink.example/main-page"
        liveChatUrl = "https://shortlink.example/live-chat"
        pragmaticPlayUrl = "/gs2c/html5Game.do?jackpotid=0&gname=" // Path that marks a Pragmatic Play game page
        pgSoftUrl = "/index.html?bet_type=1&operator_token=" // Path that marks a PG Soft game page

        navigateLiveChat = intent.getBooleanExtra("navigateLiveChat", false)
        if (navigateLiveChat) {
            // Load Home Page LiveChat WebView
            findViewById<WebView>(R.id.webView).loadUrl(liveChatUrl ?: "")
        } else {
            // Load Home Page WebView
            findViewById<WebView>(R.id.webView).loadUrl(mainPageUrl ?: "")
        }

        // Handle draggable widget
        handleDraggableWidget()
        handleWidgetActive(false)

        findViewById<LinearLayout>(R.id.activateFeatureLayout).setOnClickListener {  } // Activate Feature Layout Bottom Sheet Modal View

        findViewById<ConstraintLayout>(R.id.activateFeatureBody).setOnClickListener {  } // Activate Feature Body Layout Bottom Sheet Modal View

        findViewById<ImageView>(R.id.activateDialogClose).setOnClickListener { // Activate Feature Close Dialog Button
            isWidgetActive = !isWidgetActive
            handleWidgetActive(isWidgetActive)
            findViewById<LinearLayout>(R.id.activateFeatureLayout).visibility = View.GONE
        }

        val isPolaGacorActive = loadDataFromSharedPreferences(this@MainActivity, "polaGacorActive") == "true"
        findViewById<RobotoRegularTextView>(R.id.statusFeaturePola).visibility = if (isPolaGacorActive) View.VISIBLE else View.GONE
        findViewById<LexendBoldTextView>(R.id.textFeaturePola).visibility = if (!isPolaGacorActive) View.GONE else View.VISIBLE

        findViewById<LinearLayout>(R.id.activateBtn).setOnClickListener { // Activate Feature Button Toggle
            isFeaturePolaActive = !isFeaturePolaActive

            findViewById<LinearLayout>(R.id.progressLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.activateBtn).visibility = View.GONE
            findViewById<LexendRegularTextView>(R.id.progressText).text = if (isFeaturePolaActive) "Mengaktifkan Fitur..." else "Mematikan Fitur..."

            handlerLooper.postDelayed({
                if (isFeaturePolaActive) {
                    findViewById<RobotoRegularTextView>(R.id.statusFeaturePola).text = "FITUR AKTIF!"
                    findViewById<RobotoRegularTextView>(R.id.statusFeaturePola).alpha = 1f
                    findViewById<LexendBoldTextView>(R.id.activateBtnText).text = "MATIKAN"
                } else {
                    findViewById<RobotoRegularTextView>(R.id.statusFeaturePola).text = "FITUR MATI"
                    findViewById<RobotoRegularTextView>(R.id.statusFeaturePola).alpha = 0.4f
                    findViewById<LexendBoldTextView>(R.id.activateBtnText).text = "AKTIFKAN"
                }
                findViewById<LinearLayout>(R.id.progressLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.activateBtn).visibility = View.VISIBLE

                simulateRepeatedTaps()
            }, 3000)
        }

        findViewById<WebView>(R.id.webView).setOnTouchListener { _, event ->
            handleTouch(event)
            false  // Allow WebView to handle the touch as well
        }

        // Use Glide to load the GIF as a GIF (using the resource ID)
        Glide.with(this).asGif().load(R.drawable.bg_image).placeholder(R.drawable.bg_image).into(findViewById<ImageView>(R.id.backgroundImage))
        Glide.with(this).asGif().load(R.drawable.brand_logo).placeholder(R.drawable.brand_logo).into(findViewById<ImageView>(R.id.brandLogo))
        Glide.with(this).asGif().load(R.drawable.shop_logo_text).placeholder(R.drawable.shop_logo_text).into(findViewById<ImageView>(R.id.shopLogoText))
        Glide.with(this).asGif().load(R.drawable.widget_icon).placeholder(R.drawable.widget_icon).into(findViewById<ImageButton>(R.id.btnWidget))
    }

    /**
     * Handle touch events on the WebView and show the coordinates when dev mode is enabled.
     */
    private fun handleTouch(event: MotionEvent) {
        // Get X and Y coordinates of the touch event
        val xPosition = event.x
        val yPosition = event.y

        // Show the coordinates only if in development mode
        if (BuildConfig.devTest) {
            Toast.makeText(this, "x : $xPosition, y : $yPosition, height : ${findViewById<WebView>(R.id.webView).height}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Repeatedly simulate taps on the game page while the feature is active
     */
    fun simulateRepeatedTaps() {
        // Stop any running handler callback safely
        runnable?.let {
            handlerLooper.removeCallbacks(it)
        }

        // Define the repeating task
        runnable = object : Runnable {
            override fun run() {
                val isInGamePage = checkIfInGameWithWidget(findViewById<WebView>(R.id.webView).url)
                if (isFeaturePolaActive && isInGamePage) {
                    simulateClick(findViewById<WebView>(R.id.webView).width / 2f, findViewById<WebView>(R.id.webView).height * 0.9f)
                    simulateClick(findViewById<WebView>(R.id.webView).width / 2f, findViewById<WebView>(R.id.webView).height * 0.80f)
                    simulateClick(findViewById<WebView>(R.id.webView).width / 2f, findViewById<WebView>(R.id.webView).height * 0.75f)
                    simulateClick(findViewById<WebView>(R.id.webView).width / 2f, findViewById<WebView>(R.id.webView).height * 0.70f)
                    simulateClick(findViewById<WebView>(R.id.webView).width / 2f, findViewById<WebView>(R.id.webView).height * 0.65f)

                    // Keep repeating the task while the feature is active on a game page
                    handlerLooper.postDelayed(this, 500)
                }
            }
        }

        // Start the repeating task
        handlerLooper.postDelayed(runnable!!, 1000)
    }

    private fun simulateClick(x: Float, y: Float) {
        // Simulate touch events
        runOnUiThread {
            dispatchTouchEvent(createMotionEvent(MotionEvent.ACTION_DOWN, x, y))
            dispatchTouchEvent(createMotionEvent(MotionEvent.ACTION_UP, x, y))
        }
    }

    private fun createMotionEvent(action: Int, x: Float, y: Float): MotionEvent {
        return MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(),
            action, x, y, 0)
    }

    override fun onDestroy() {
        // Stop the pending feature toggle and the repeating taps
        handlerLooper.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack() // Go back to the previous page
        } else {
            super.onBackPressed() // Default back behavior if no history
        }
        findViewById<ImageButton>(R.id.btnWidget).visibility = if (BuildConfig.devTest) View.VISIBLE else View.GONE
    }

    /**
     * Make the widget button functional for any position on screen view
     */
    private fun handleDraggableWidget() {
        findViewById<ImageButton>(R.id.btnWidget).x = currentPositionWidgetX
        findViewById<ImageButton>(R.id.btnWidget).y = currentPositionWidgetY
        findViewById<ImageButton>(R.id.btnWidget).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    currentPositionWidgetX = event.rawX - view.x
                    currentPositionWidgetY = event.rawY - view.y

                    startPointWidgetX = event.getX()
                    startPointWidgetY = event.getY()

                    distanceMoveWidgetX = 0f
                    distanceMoveWidgetY = 0f
                }
                MotionEvent.ACTION_MOVE -> {
                    view.x = event.rawX - currentPositionWidgetX
                    view.y = event.rawY - currentPositionWidgetY

                    distanceMoveWidgetX += (event.getX() - startPointWidgetX)
                    distanceMoveWidgetY += (event.getY() - startPointWidgetY)

                    handleWidgetActive(true)
                }
                MotionEvent.ACTION_UP -> {
                    currentPositionWidgetX = view.x
                    currentPositionWidgetY = view.y

                    if (distanceMoveWidgetX == 0f && distanceMoveWidgetY == 0f) {
                        isWidgetActive = !isWidgetActive
                        handleWidgetActive(isWidgetActive)
                        findViewById<LinearLayout>(R.id.activateFeatureLayout).visibility = if (isWidgetActive) View.VISIBLE else View.GONE
                    } else {
                        if (!isWidgetActive) handleWidgetActive(false)
                    }
                }
            }
            true
        }
    }

    /**
     * Handle Widget Button for active and non active state
     */
    private fun handleWidgetActive(status: Boolean) {
        val layoutParamsWidget = findViewById<ImageButton>(R.id.btnWidget).layoutParams

        if (status) {
            layoutParamsWidget.width = resources.getDimensionPixelSize(R.dimen._80dp)
            layoutParamsWidget.height = resources.getDimensionPixelSize(R.dimen._80dp)
            findViewById<ImageButton>(R.id.btnWidget).alpha = 1f
        } else {
            layoutParamsWidget.width = resources.getDimensionPixelSize(R.dimen._60dp)
            layoutParamsWidget.height = resources.getDimensionPixelSize(R.dimen._60dp)
            findViewById<ImageButton>(R.id.btnWidget).alpha = 0.7f
        }

        findViewById<ImageButton>(R.id.btnWidget).layoutParams = layoutParamsWidget
    }

    private fun checkIfInGameWithWidget(url: String?): Boolean {
        return (url?.contains(pragmaticPlayUrl) ?: false) || (url?.contains(pgSoftUrl) ?: false)
    }

    private fun showProgressDialog(message: String) {
        // Show progress dialog if not already shown
        if (!progressDialog.isShowing) {
            progressDialog.setMessage(message)
            progressDialog.show()
        }
    }

    private fun hideProgressDialog() {
        // Dismiss progress dialog if it is showing
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            // Live Chat Url
            if (url.contains(liveChatUrl ?: "")) {
                findViewById<ImageButton>(R.id.btnWidget).visibility = View.VISIBLE
            } else {
                findViewById<ImageButton>(R.id.btnWidget).visibility = View.GONE
            }

            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Load the URL in the WebView
                view?.loadUrl(url)
            } else {
                // Handle non-http URLs (deep links, tel, mailto, etc.)
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                } catch (e: ActivityNotFoundException) {
                    // No app can open the URL: keep the WebView on the current page
                    return true
                }
            }

            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            findViewById<LinearLayout>(R.id.reloadLayout).visibility = View.GONE
            pageReady = false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // Save page
            if (!url.isNullOrEmpty()) {
                currentPageUrl = url
            }

            pageReady = true

            // Live Chat Url
            if (navigateLiveChat) {
                findViewById<Toolbar>(R.id.toolbar).visibility  = View.VISIBLE
            }

            // In game page
            val isInGamePage = checkIfInGameWithWidget(url)
            if (isInGamePage) {
                findViewById<ImageButton>(R.id.btnWidget).visibility = View.VISIBLE
            } else {
                findViewById<ImageButton>(R.id.btnWidget).visibility = if (BuildConfig.devTest) View.VISIBLE else View.GONE
            }
        }

        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)

            findViewById<ConstraintLayout>(R.id.startingLayout).visibility = View.GONE
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (error?.description?.contains("net::ERR_CACHE_MISS") == true) {
                    findViewById<LinearLayout>(R.id.reloadLayout).visibility = View.VISIBLE
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Log.i("CHECK", "onReceivedError : ${error?.description.toString()}")
        }
    }
}
