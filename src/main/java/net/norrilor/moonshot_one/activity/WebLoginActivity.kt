/*
 * Runs a web login in a WebView and reports back the URL at which login is judged complete. The
 * caller supplies the login page and a return marker through the intent. Cookies are cleared
 * first, and when a finished page's URL contains the marker, that full URL is returned with
 * RESULT_OK. Back or the close button finish without a result, so the caller gets RESULT_CANCELED.
 */
package net.norrilor.moonshot_one.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.extensions.getStringOrDefault
import net.norrilor.moonshot_one.misc.Analytics

/**
 * ログイン用のページ画面.
 */
class WebLoginActivity : AppCompatActivity() {

  private val webView by lazy {
    findViewById<WebView>(R.id.webview)
  }

  override fun onBackPressed() {
    // Back closes the screen instead of going back in the WebView's history, so no redirect URL is
    // returned.
    this.finish()
  }

  @SuppressLint("SetJavaScriptEnabled")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.setContentView(R.layout.activity_weblogin)
    this.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
    this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    val loginUrl = this.intent.getStringExtra(LOGIN_URL)
    val returnUri = this.intent.getStringOrDefault(RETURN_URL)
    // cookieをリセットする
    CookieManager.getInstance().removeAllCookies(null)
    // flush writes the cleared cookie store to storage before the login page loads.
    CookieManager.getInstance().flush()
    // ログインページを開く
    // 遷移完了リスナ.
    this.webView.webViewClient = object : WebViewClient() {
      // Per-client flags: an error on any request marks the load as failed, and the success event
      // is logged at most once.
      var hasReceivedError = false
      var isRecordedAnalytics = false

      override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return false
      }

      override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
      ) {
        super.onReceivedError(view, request, error)
        this.hasReceivedError = true
      }

      override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (url == null) {
          return
        }
        // Only the first finished page can be logged, and only if no error has been received up to
        // then.
        if (!this.isRecordedAnalytics && !this.hasReceivedError) {
          Analytics.log("work_load_login_page_success")
          this.isRecordedAnalytics = true
        }
        // Substring test: with a return marker "/callback", a finished URL ending in
        // "/callback?code=1" matches and is returned whole under INTENT_REDIRECT_URL.
        if (url.contains(returnUri)) {
          val intent = Intent()
          intent.putExtra(INTENT_REDIRECT_URL, url)
          this@WebLoginActivity.setResult(Activity.RESULT_OK, intent)
          this@WebLoginActivity.finish()
          return
        }
      }
    }
    this.webView.settings.javaScriptEnabled = true
    this.webView.loadUrl(loginUrl)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> {
        this.finish()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  companion object {
    // 遷移先のURL
    const val INTENT_REDIRECT_URL = "redirect_url"
    // ログイン用のURL
    const val LOGIN_URL = "login_url"
    // 認証を完了したと判断するuri
    const val RETURN_URL = "return_url"
  }
}
