/*
 * Connects the page's file input and pop-up windows to the scoreboard fragment. A file request
 * stores the page's callback on the fragment and starts an image picker. A new window becomes a
 * second WebView in webViewWrapper, which the fragment holds as webView until the page closes it.
 */
package app.scoreboard

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.ui.VisibilityRunnable

/**
 * The page's file input opens an image picker, whose result onActivityResult takes (request 1001).
 * A window that the page opens shows in webViewWrapper until it closes.
 */
class ScoreboardChromeClient(val fragment: ScoreboardFragment) : WebChromeClient() {
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // The callback stays on the fragment because the picker's result arrives later, in the
        // fragment, which passes it to the page.
        fragment.filePathCallback = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        fragment.startActivityForResult(intent, 1001)
        return true
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val popup = WebView(view.context)
        popup.settings.javaScriptEnabled = true
        popup.webChromeClient = this
        fragment.webView = popup
        fragment.binding.webViewWrapper.addView(popup)
        fragment.binding.webViewWrapper.visibility = View.VISIBLE
        (resultMsg.obj as WebView.WebViewTransport).webView = popup
        resultMsg.sendToTarget()
        return true
    }

    override fun onCloseWindow(window: WebView) {
        fragment.binding.webViewWrapper.removeView(window)
        fragment.webView = null
        Handler(Looper.getMainLooper()).post(VisibilityRunnable(0))
    }
}
