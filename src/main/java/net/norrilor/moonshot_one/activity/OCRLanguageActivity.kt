/*
 * Lets the user pick the OCR language from a fixed list and stores the choice in preferences as
 * soon as it is tapped. The array maps each label's string resource to the code saved under
 * PreferenceKey.ocr_locale. onCreate builds the labels from it and checks the row whose code
 * matches the stored value. Each click writes that row's code at once, so the home button only
 * needs to finish.
 */
package net.norrilor.moonshot_one.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.misc.PreferenceKey
import net.norrilor.moonshot_one.misc.preferenceGetString
import net.norrilor.moonshot_one.misc.preferenceSetString

class OCRLanguageActivity : AppCompatActivity() {

    /**
     * Row order in the ListView equals array order, so click positions index straight into this
     * array; the first entry is the automatic choice.
     */
    private val list = arrayOf(
        Pair(R.string.ocr_locale_auto,""),
        Pair(R.string.ocr_locale_en,"en"),
        Pair(R.string.ocr_locale_ja,"ja"),
        Pair(R.string.ocr_locale_ar,"ar"),
        Pair(R.string.ocr_locale_zh,"zh"),
        Pair(R.string.ocr_locale_fr,"fr"),
        Pair(R.string.ocr_locale_de,"de"),
        Pair(R.string.ocr_locale_hi,"hi"),
        Pair(R.string.ocr_locale_id,"id"),
        Pair(R.string.ocr_locale_it,"it"),
        Pair(R.string.ocr_locale_ko,"ko"),
        Pair(R.string.ocr_locale_pt,"pt"),
        Pair(R.string.ocr_locale_ru,"ru"),
        Pair(R.string.ocr_locale_es,"es"),
        Pair(R.string.ocr_locale_th,"th"),
        Pair(R.string.ocr_locale_tr,"tr"),
        Pair(R.string.ocr_locale_vi,"vi"),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ocr_language)

        
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.ocrlanguage_title)


        val listView = this.findViewById<ListView>(R.id.list)
        // Single choice mode lets the multiple-choice row layout show only one checked box at a
        // time.
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE

        val sampleList = list.map { getString(it.first) }

        listView.adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, sampleList)
        
        val selected = preferenceGetString(this, PreferenceKey.ocr_locale, "")
        // Example: a stored "ko" matches index 10 and checks that row; a code not in the list
        // gives -1, which the next line turns into 0. The read's default is the same value as the
        // first entry's code, so an unset preference also checks the first row.
        var checkedIndex = list.indexOfFirst {
            it.second == selected
        }
        checkedIndex = if(checkedIndex >= 0) checkedIndex else 0
        listView.setItemChecked(checkedIndex, true)


        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val locale = list[position].second
            preferenceSetString(this@OCRLanguageActivity, PreferenceKey.ocr_locale, locale)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when(item.itemId) {
            android.R.id.home -> {
                this.finish()
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
