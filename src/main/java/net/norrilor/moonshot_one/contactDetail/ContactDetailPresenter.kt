/*
 * Binds one contact to a detail screen. The init block subscribes to the view model's contact
 * LiveData, and each emitted contact goes through updateContact. updateContact rewrites the header
 * texts, rebuilds the detail rows through addRow, and shows either the extra image or its attach
 * button. Taps on rows and buttons never act directly; they build intents or hand the contact to
 * the host's Action callbacks. A separate app bar listener fades the collapsed title in as the bar
 * nears full collapse.
 */
package net.norrilor.moonshot_one.contactDetail

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.google.android.material.appbar.AppBarLayout

import java.net.URLEncoder
import java.text.DateFormat
import java.util.Date
import java.util.regex.Pattern

import kotlin.math.abs

import net.norrilor.moonshot_one.R
import net.norrilor.moonshot_one.misc.Analytics
import net.norrilor.moonshot_one.misc.Contact
import net.norrilor.moonshot_one.misc.ImageManager

class ContactDetailPresenter(
    rootView: View,
    lifecycleOwner: LifecycleOwner,
    viewModel: ContactDetailViewModel,
    private val action: Action
) {
    /**
     * Callbacks the host implements. The presenter only forwards taps here, so launching intents,
     * zooming, saving and uploading all happen outside this class.
     */
    interface Action {
        fun zoomImage(fileName: String)

        fun openIntent(intent: Intent)
        fun addCardToDevice(contact: Contact)
        fun reUpload(contact: Contact)
        fun removeExtensionImage()

    }

     /**
      * Taken from the root view and used to inflate rows, read strings, look up system services
      * and load images through ImageManager.
      */
     val context: Context = rootView.context

    /* ##############################################
     *　UI部品 定義
     * ############################################## */
    private val app_bar = rootView.findViewById<AppBarLayout>(R.id.app_bar)
    /**
     * These bar titles get the same name and title text as the card, and their alpha is driven by
     * the offset listener in init.
     */
    protected val d_barTitle_name = rootView.findViewById<TextView>(R.id.d_barTitle_name)
    protected val d_barTitle_title = rootView.findViewById<TextView>(R.id.d_barTitle_title)
    private val d_name = rootView.findViewById<TextView>(R.id.d_name)
    private val d_company_title = rootView.findViewById<TextView>(R.id.d_company_title)
    /**
     * Cleared and refilled on every updateContact call, so it holds only the rows of the latest
     * contact.
     */
    private val contact_details = rootView.findViewById<LinearLayout>(R.id.contact_details)
    val d_image = rootView.findViewById<ImageView>(R.id.d_image)
    val exImage_view = rootView.findViewById<ImageView>(R.id.exImage_view)
    private val exImage_attach_button = rootView.findViewById<View>(com.welrerio.scantosalesforce.R.id.exImage_attach_button)
    val exImage_delete_button = rootView.findViewById<View>(com.welrerio.scantosalesforce.R.id.exImage_delete_button)
    val bt_save_device = rootView.findViewById<View>(com.welrerio.scantosalesforce.R.id.bt_save_device)
    val bt_resend = rootView.findViewById<View>(com.welrerio.scantosalesforce.R.id.bt_resend)

    /* ##############################################
     *　更新UI  Contact詳細
     * ############################################## */
    private fun addRow(titleResId: Int, value: String, type: String?) {
        // Inflates one label and value row and appends it to contact_details. Every row copies its
        // value on long press. Only rows with a non-empty type get the clickable text style, a
        // type tag and a click handler.
        val title = context.getString(titleResId)

        var view = View.inflate(context, R.layout.list_detail_row, null)
        // updateContact adds the email row first when there is one, so the top-row layout lands on
        // the first row.
        if (type == "email") view = View.inflate(context, R.layout.list_detail_row_top, null)

        // Both row layouts are expected to hold TextViews tagged "label" and "value". These
        // lookups run before the row's own tag is overwritten below.
        val lbl = view.findViewWithTag<TextView>("label")
        lbl.text = title

        val txtb = view.findViewWithTag<TextView>("value")
        txtb.text = value

        view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The localized title serves as the clip label and is also formatted into the
                // text_copied toast and the analytics entry.
                val clip = ClipData.newPlainText(title, value)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(context, String.format(context.getString(R.string.text_copied), title), Toast.LENGTH_SHORT).show()
                Analytics.log("action_detail_copy", mapOf("type" to title))
                return true
            }
        })
        // Untyped rows such as company, fax or note stop here: copyable but not clickable.
        if (type == null || type.isEmpty()) {
            contact_details.addView(view)
            return
        }

        // The row root is tagged with its type. The child views were already found, so this does
        // not affect them.
        view.tag = type

        // Text Color
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The two-argument setTextAppearance is the form for releases before API 23; the
            // single-argument form is used from then on.
            txtb.setTextAppearance(context, R.style.ListItemClickable)
        } else {
            txtb.setTextAppearance(R.style.ListItemClickable)
        }

        when (type) {
            "tel" ->
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // ACTION_DIAL opens the dialer prefilled with the raw value and does not
                        // place the call itself.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value))
                        action.openIntent(intent)
                    }
                })
            "url" -> view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val pattern = Pattern.compile("^(http|https)://.*")
                    if (!pattern.matcher(value).matches()) {
                        return
                    }
                    Analytics.log("action_detail_item", mapOf("type" to "web"))
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(value))
                    action.openIntent(intent)
                }
            })
            "email" -> view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Analytics.log("action_detail_item", mapOf("type" to "email"))
                    // The address goes into a mailto URI, so the mail app opens with it as
                    // recipient.
                    val uri = Uri.parse("mailto:" + value)
                    val intent = Intent(Intent.ACTION_SENDTO, uri)
                    intent.putExtra(Intent.EXTRA_EMAIL, "")
                    action.openIntent(intent)
                }
            })
            "location" -> view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Analytics.log("action_detail_item", mapOf("type" to "address_map"))
                    // The address is URL-encoded into the geo query so a maps app can search for
                    // it, for example spaces become "+".
                    val uri = Uri.parse("geo:0,0?q=" + URLEncoder.encode(value, "UTF-8"))
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    action.openIntent(intent)
                }
            })
            else -> {
            }
        }
        // Typed rows are added only after their click handler is attached.
        contact_details.addView(view)
    }
    /**
     * Rows appear in a fixed order and empty fields are skipped. When isNetWorkAvailable is false,
     * the attach and delete buttons are hidden whatever the image state.
     */
    @SuppressLint("SetTextI18n")
    fun updateContact(contact: Contact, isNetWorkAvailable: Boolean){
        // UI 更新(CardView)
        val name = contact.localizedFullName
        // Joins company and department-and-title with a space, dropping empty parts. Company "A"
        // with an empty second part gives "A"; both empty gives an empty string.
        val title = arrayOf(contact.company, contact.departmentAndTitle).toList().filter { it.length > 0 }.joinToString(" ")
        d_name.text = name
        d_company_title.text = title

        // コラプス　タイトル更新
        d_barTitle_name.text = name
        d_barTitle_title.text = title
        // Removing the old rows keeps repeated emissions from stacking duplicate rows.
        contact_details.removeAllViews()
        if (contact.email.length > 0) addRow(R.string.label_email, contact.email, "email")
        if (contact.company.length > 0) addRow(R.string.label_company, contact.company, null)
        if (contact.department.length > 0) addRow(R.string.label_department, contact.department, null)
        if (contact.title.length > 0) addRow(R.string.label_title, contact.title, null)
        if (contact.address.length > 0) addRow(R.string.label_address, contact.address, "location")
        if (contact.telNumber.length > 0) addRow(R.string.label_phone, contact.telNumber, "tel")
        if (contact.mobileNumber.length > 0) addRow(R.string.label_mobile, contact.mobileNumber, "tel")
        if (contact.fax.length > 0) addRow(R.string.label_fax, contact.fax, null)
        if (contact.webSite.length > 0) addRow(R.string.label_website, contact.webSite, "url")
        // Zero means no exchange time, so the row is skipped. Other values are read as epoch
        // milliseconds and formatted in the default locale's date-time style.
        if (contact.exchange_ts != 0L) {
            val format = DateFormat.getDateTimeInstance()
            val ds = format.format(Date(contact.exchange_ts))
            addRow(R.string.label_added, ds, null)
        }
        if (contact.note.length > 0) addRow(R.string.label_description, contact.note, null)
        //画像読み込み
        val image =  ImageManager.load(context, contact.imageID )
        // When load returns null, d_image keeps whatever bitmap it already showed.
        if( image != null ) d_image.setImageBitmap(image)

        /* #################################################
         * 拡張イメージ表示 (ImageID不再取得時)
         * #################################################*/
        if(contact.extImageID.isEmpty()) {
            // Clears any extra image left over from a previously shown contact.
            exImage_view.setImageBitmap(null)  //リセット
            exImage_attach_button.setVisibility(View.VISIBLE)
            exImage_delete_button.setVisibility(View.GONE)
            exImage_view.setVisibility(View.GONE)
        }else {
            //拡張画像isRegistered再取得または、新規登録時
            val ext_image =  ImageManager.load(context, contact.extImageID)
            // Passing the result straight through also clears the view if loading returns null.
            exImage_view.setImageBitmap(ext_image)
            exImage_attach_button.setVisibility(View.GONE)
            exImage_delete_button.setVisibility(View.VISIBLE)
            exImage_view.setVisibility(View.VISIBLE)
        }

        // Being offline overrides both branches above, so neither attach nor delete can be used.
        if (!isNetWorkAvailable){
            //ネット接続不能時
            exImage_attach_button.setVisibility(View.GONE)
            exImage_delete_button.setVisibility(View.GONE)
        }
    }
    /**
     * Runs after the property initializers above, so all looked-up views are available here.
     */
    init {
        /* ##############################################
         *  UI表示状態
         * ##############################################
         *  */
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
                // Offsets grow more negative as the bar collapses, so abs(i) - totalScrollRange
                // reaches 0 at full collapse. With a range of 300: -300 gives 0 and full alpha
                // after 300 ms; -250 gives -50 and alpha 0.5; -200 gives -100 and alpha 0.2; -100
                // gives -200 and alpha 0.
                if (layout != null && abs(i) - layout.totalScrollRange == 0) {
                    // 折りたたみ時
                    Handler().postDelayed({
                            d_barTitle_name.alpha = 1.0f
                            d_barTitle_title.alpha = 1.0f
                    }, 300)
                } else if (layout != null && abs(i) - layout.totalScrollRange > -80) {
                    //境界領域
                    d_barTitle_name.alpha = 0.5F
                    d_barTitle_title.alpha = 0.5F

                } else if (layout != null && abs(i) - layout.totalScrollRange > -120) {
                    //境界領域
                    d_barTitle_name.alpha = 0.2F
                    d_barTitle_title.alpha = 0.2F

                } else {
                    // 展開時
                    d_barTitle_name.alpha = 0.0F
                    d_barTitle_title.alpha = 0.0F
                }
            }
        })

        /* ##############################################
     * Contactデータ更新
     * ##############################################*/
        viewModel.contact.observe(lifecycleOwner, Observer<Contact> { contact ->
            updateContact(contact!!, (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true)
            // The listeners are re-set on every emission so each one captures the latest contact.
            // Connectivity is read only once per emission, so a later network change does not
            // update the buttons until the next contact arrives.
            d_image.setOnClickListener() { action.zoomImage(contact.imageID) }
            exImage_view.setOnClickListener(){ action.zoomImage(contact.extImageID) }
            bt_save_device.setOnClickListener(){ action.addCardToDevice(contact) }
            bt_resend.setOnClickListener(){  action.reUpload(contact) }
            // No contact is passed here; the host decides which extra image to remove.
            exImage_delete_button.setOnClickListener(){ action.removeExtensionImage() }
        })
    }

}
