/*
 * Shows a survey page in a WebView, taking its address from the "surveyUrl" extra. Links open
 * inside the same view, and a progress bar shows while each page loads. The back key walks the
 * WebView's history before leaving, while the close button in the action bar finishes at once.
 */
package net.norrilor.moonshot_one.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import net.norrilor.moonshot_one.R

class SurveyActivity : AppCompatActivity() {
    
    override fun onBackPressed() {
        // Back only closes the screen once the WebView has no earlier page.
        if (findViewById<WebView>(R.id.surveyWebView).canGoBack()) {
            findViewById<WebView>(R.id.surveyWebView).goBack()
        } else {
            super.onBackPressed()
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_survey)
        
        
        
        // Set up the action bar.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        
        
        val url = this.intent?.getStringExtra("surveyUrl")
        
        
        
        
        findViewById<WebView>(R.id.surveyWebView).webViewClient = object : WebViewClient() {

            
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {


                // Returning false lets the WebView load the link itself instead of handing it to
                // another app.
                return false
            }
            
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each page start shows the bar and each finish hides it; INVISIBLE keeps its
                // space in the layout.
                this@SurveyActivity.findViewById<ProgressBar>(R.id.surveyProgressBar).visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@SurveyActivity.findViewById<ProgressBar>(R.id.surveyProgressBar).visibility = View.INVISIBLE
            }
        }
        // JavaScript is enabled before loadUrl, so the first page already runs with it.
        findViewById<WebView>(R.id.surveyWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.surveyWebView).loadUrl(url)
        
    }






    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home->{
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
