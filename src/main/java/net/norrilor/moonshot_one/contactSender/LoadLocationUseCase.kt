/*
 * Turns the device's last known position into a readable string and hands it to a callback.
 * execute asks the fused location client for the last location, reverse-geocodes it in the default
 * locale, and on success joins the first address's lines. When geocoding throws or finds nothing,
 * it reports an Error with a localized message and then a Success holding the raw coordinates.
 * Result is the sealed type that both paths pass back. Location permission is not checked here, so
 * the caller must already hold it before calling execute.
 */
package net.norrilor.moonshot_one.contactSender

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import java.io.IOException
import java.util.Locale
import net.norrilor.moonshot_one.R

/**
 * ロケーション取得のユースケース
 */
class LoadLocationUseCase(
        private val context: Context
) {
    /**
     * Created once for each use case from the same context, and reused by every execute call.
     */
    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * 現在この端末が所在するロケーションをロードする
     * @param callback Result型を戻すコールバック
     */
    @SuppressLint("MissingPermission")
    fun execute(callback: (Result) -> Unit) {

        // ロケーションの取得
        fusedLocationClient.lastLocation.addOnSuccessListener(object : OnSuccessListener<Location> {
            // Runs asynchronously when the lastLocation task succeeds; location can still be null
            // on success, and only a non-null location is processed.
            override fun onSuccess(location: Location?) {
                if (location != null) {
                    // Stays empty unless a geocoder exception sets it, which lets the empty-list
                    // branch tell an exception apart from a plain no-match.
                    var errMsg = ""
                    // 位置情報から住所を読み取る
                    val geocoder = Geocoder(this@LoadLocationUseCase.context, Locale.getDefault())
                    // Starts empty so that either caught exception leads into the error branch
                    // below.
                    var addressList: List<Address> = emptyList()

                    try {
                        // Asks for at most one result, so only addressList[0] is ever used.
                        addressList = geocoder.getFromLocation(
                            location!!.latitude, location!!.longitude, 1)
                    } catch (ioException:IOException) {
                        // Catch network or other I/O problems.
                        errMsg = context.getString(R.string.text_geocoder_service_not_available)
                    } catch (illegalArgumentException:IllegalArgumentException) {
                        // Catch invalid latitude or longitude values.
                        errMsg = context.getString(R.string.text_geocoder_invalid_point)
                    }

                    if (addressList.isEmpty()) {
                        // 位置情報から住所が読み取れなかった場合
                        if (errMsg.isEmpty()) {
                            // Reached only when geocoding returned no results without throwing.
                            errMsg = context.getString(R.string.text_geocoder_no_address_found)
                        }
                        // エラーメッセージ
                        callback(Result.Error(errorMessage=errMsg))

                        // コンタクトには緯度・経度を含める
                        val loc:String = String.format(
                                "Location(%f, %f)",
                                location!!.latitude, location!!.longitude)
                        // Latitude comes before longitude, as getFromLocation takes them, each with
                        // six decimals in the default locale, e.g. "Location(35.681236, 139.767125)".
                        callback(Result.Success(location=loc))
                    } else {
                        // 住所
                        val address = addressList[0]
                        // 住所を文字列化
                        val sb = ArrayList<String>()
                        for (i in 0..address.maxAddressLineIndex) {
                            sb.add(address.getAddressLine(i))
                        }
                        val addressFragments = sb.joinToString("\n")
                        val loc:String = addressFragments
                        callback(Result.Success(location=loc))
                    }
                }
            }
        })
    }

    // Result は、成功はSuccess、失敗はErrorとして用いるクラス
    sealed class Result {
        /**
         * Holds either the newline-joined address lines or the formatted coordinate string.
         */
        data class Success(val location: String) : Result()
        /**
         * Holds a localized message taken from the app's string resources.
         */
        data class Error(val errorMessage: String) : Result()
    }
}
