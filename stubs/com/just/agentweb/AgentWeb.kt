// Replacement for AgentWeb, which no registry reached here serves: it hands on to
// android.webkit.WebView, with only the members that the app calls.
package com.just.agentweb

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

class AgentWeb private constructor(private val activity: Activity) {
    private lateinit var parent: ViewGroup
    private lateinit var layoutParams: ViewGroup.LayoutParams
    private lateinit var webView: WebView
    private var indicator: ProgressBar? = null

    fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
        this.parent = parent
        this.layoutParams = layoutParams
    }

    fun useDefaultIndicator() = apply {
        indicator = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
    }

    /** Puts the indicator, which follows the page's progress and hides at 100, and the WebView into the parent. */
    fun createAgentWeb() = apply {
        // This WebView keeps the platform's default settings, so JavaScript stays off, unlike
        // AgentWeb, whose default settings turn JavaScript on.
        webView = WebView(activity)
        webView.webViewClient = WebViewClient()
        indicator?.let { bar ->
            parent.addView(bar, ViewGroup.LayoutParams(layoutParams.width, ViewGroup.LayoutParams.WRAP_CONTENT))
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    bar.progress = newProgress
                    bar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                }
            }
        }
        parent.addView(webView, layoutParams)
    }

    fun ready() = this

    fun go(url: String) = apply { webView.loadUrl(url) }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = AgentWeb(activity)
    }
}
