/*
 * Stands in for a camera by generating fake contacts and card images. Each image is the card
 * drawable with a time string drawn on it and saved through ImageManager.saveCache. addCards turns
 * the tapped button into a count, makes that many images and passes their full cache paths to the
 * overridable didGetImages. dummyScanSnap builds one contact and broadcasts its image path and id
 * as a one-entry scan list.
 */
package net.norrilor.moonshot_one.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ImageManager
import java.util.HashMap

open class PseudoCameraActivity : AppCompatActivity() {
    
    /**
     * Every field is derived from the current time in milliseconds, so two calls in the same
     * millisecond share an id. Example: a millis string ending in 12345678 gives first name
     * "fname.12345678" and an email starting "name.12345678@".
     */
    private fun createDummy(): Contact {
        
        val time = System.currentTimeMillis()
        val timeStr = time.toString()
        val name = timeStr.substring(timeStr.length - 8)
        val nameStr = "name.$name"
        val company = "suisan"
        val contact = Contact(
            id = timeStr,
            firstName = "f$nameStr",
            lastName = "l$nameStr",
            company = company,
            title = "engineer",
            email = "$nameStr@$company.com",
            telNumber = "555-6666",
            mobileNumber = "333-4444",
            fax = "111-2222",
            webSite = "https://httpbin.org",
            address = "1600 Amphitheatre Parkway Mountain View, CA 94043 " ,
            department = "",
            sentTo = "salesforce",
            sentID = "",
            exchange_ts = time,
        )
        
        // imageID keeps its default when the image could not be created.
        this.createImage(timeStr)?.let{
            contact.imageID = it
        }
        
        contact.normalize()

        return contact
    }
    
    /**
     * Returns whatever ImageManager.saveCache returns for the drawn bitmap, or null if any step
     * throws, since every exception is caught.
     */
    private fun createImage(text:String):String? {
        try {
            
            val density = this.resources.displayMetrics.density

			var bitmap = BitmapFactory.decodeResource(resources, R.drawable.card)
			// The decoded resource bitmap can be immutable and a Canvas needs a mutable one, so a
			// mutable copy is drawn on; ARGB_8888 is used when the config is unknown.
			bitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
			val canvas = Canvas(bitmap)
			val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
			textPaint.setColor(Color.BLACK)
			textPaint.setTextSize(200f)
			val textRect = Rect()
			textPaint.getTextBounds(text, 0, text.length, textRect)
			// The x offset uses integer division before scaling. For example, width 1000 and text
			// width 400 give 600/6 = 100, times density 2 = 200 px. The baseline sits so that the
			// text is centred vertically on the card.
			canvas.drawText(text, (bitmap.width - textRect.width())/6 * density, (bitmap.height + textRect.height()) / 2f, textPaint)

            return ImageManager.saveCache(this, bitmap)
        } catch (e: Exception) {
        }
        
        return null
    }
    
    /**
     * Hook for subclasses; the base version ignores the paths.
     */
    open fun didGetImages(src: ArrayList<String>) {}
    
	fun addCards(v: View) {
		// Example: the fourth button yields six images; any other view yields 0, so the loop does
		// nothing and didGetImages gets an empty list.
		val number = when {
			v == findViewById<Button>(R.id.dummyCard1) -> 1
			v == findViewById<Button>(R.id.dummyCard2) -> 2
			v == findViewById<Button>(R.id.dummyCard3) -> 3
			v == findViewById<Button>(R.id.dummyCard4) -> 6
			else -> 0
		}
		val list = ArrayList<Contact>()
		val paths = ArrayList<String>()

		var num = number
		while (num > 0) {
			val path = this.createImage(System.currentTimeMillis().toString())
			path?.let {
				// The saved name is joined to cacheDir to give an absolute path; failed images are
				// left out, so paths can hold fewer entries than the count.
				paths.add("${this.cacheDir.absolutePath}/$it")
			}
			list.add(this.createDummy())
			num --
		}
		didGetImages(paths)
	}

	fun dummyScanSnap(v:View) {

		
			val contact = this.createDummy()
			val list = ArrayList<Any>()
			val dict = HashMap<String, String>()
	
			// Each entry carries the front image path, an empty back and the contact id.
			dict["front"] = "${this.cacheDir.absolutePath}/${contact.imageID}"
			dict["back"] = ""
	
			dict["id"] = contact.id
	
	
			list.add(dict)
	
			// The list is passed to putExtra as a Serializable, and receivers registered for this
			// action read it under "list".
			val intent = Intent("DorviriaScanSnap")
			intent.putExtra("list", list)
	
			this.sendBroadcast(intent)

	}

	override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pseudo_camera)
        
        return
    }
}
