/*
 * Keeps a local cache of promotional material and shows it in a dialog. When a day has passed
 * since the last fetch, or the "sync_file" preferences flag a new URL, a background coroutine
 * downloads the item list. It writes the list as JSON under a promo folder in app storage and
 * saves each item's images to files named after their URLs. If no JSON exists yet, a bundled asset
 * is copied in first. showPromoDialog later reads that JSON, picks an item by name and keeps only
 * images already on disk. These reach a full-screen dialog fragment through a Bundle, and the
 * fragment pages the images and offers learn-more, upgrade or sign-up actions. Downloading and
 * display both name image files through getFileFromUrlForImage, so the two paths find the same
 * files.
 */
package com.draronor.core.mvvm.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import coil.load

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.draronor.core.R
import com.draronor.core.data.model.promomaterial.PromotionalMaterialItem
import com.draronor.core.databinding.DialogPromoBinding
import com.draronor.core.databinding.PromoImageItemBinding
import com.draronor.core.mvvm.onboarding.OnboardingActivity
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.ui.SubscriptionsActivity
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.net.DraroNorMediaRetrofitService
import com.draronor.core.util.UsefulTools

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import org.joda.time.DateTime
import org.joda.time.LocalDateTime

import org.koin.android.ext.android.getKoinScope

import timber.log.Timber

/**
 * The constructor context is used for app storage, assets and toasts, while
 * updatePromotionalMaterialCached uses the context passed to it, which shadows this one inside
 * that method.
 */
class PromotionalMaterialDelegate(
    private val context: Context,
    private val hsMediaRetrofitService: DraroNorMediaRetrofitService,
    preferencesDelegate: PreferencesDelegate,
    private val gson: Gson
) {

    /**
     * Store the last time we fetched promotional materials.
     * It will be one of the parameters to check to ensure we
     * only ping services once a day.
     */
    private var prefPromoMaterialLastFetch: Long by
    preferencesDelegate.PreferenceDelegateLong(PREF_PROMO_MATERIAL_LAST_FETCH, 0L)

    /**
     * Check for updates to promotional materials if conditions warrant it.
     */
    fun updatePromotionalMaterialCached(context: Context) {
        // The URL and the new-URL flag come from the "sync_file" preferences, while the last-fetch
        // time is kept through preferencesDelegate.
        val preferences = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        // The next allowed fetch is one day after the stored time. With the default of 0 this is
        // one day after the epoch, so the first call always passes the time check. For example, a
        // fetch at 09:00 Monday allows the next one after 09:00 Tuesday.
        val lastFetch = DateTime(prefPromoMaterialLastFetch).plusDays(1)
        val now = LocalDateTime.now().toDateTime()
        // When this flag is true, the daily limit is bypassed but the internet check still
        // applies.
        val isNewPromoUrl: Boolean = preferences.getBoolean("PREF_IS_NEW_PROMO_URL", false)

        // If it's been at least one day or the promo URL changed, and we have internet, update the promotional materials.
        if ((now.isAfter(lastFetch) || isNewPromoUrl) && UsefulTools().hasInternet(context)) {
            // This try only covers launching the coroutine; exceptions thrown inside it are not
            // caught here, so fetchPromotionalMaterial handles its own.
            try {
                CoroutineScope(Dispatchers.IO).launch {
                    // The URL is read on the IO dispatcher; if it is null, nothing is fetched and
                    // the last-fetch time stays unchanged, so the next call checks again.
                    val url = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
                        .getString("PREF_PROMO_MATERIAL_URL", null)

                    url?.let {
                        fetchPromotionalMaterial(url)
                    }
                }
            } catch (e: Exception) {
                Timber.d("Failed to update promotional material.")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Seeds the JSON, replaces it with the server list, records the fetch time and then downloads
     * any missing images, all on the IO dispatcher.
     */
    private suspend fun fetchPromotionalMaterial(url: String) {
        withContext(Dispatchers.IO) {
            /**
             * If nothing has been fetched yet, seed the promotional material
             * json from the bundled asset so there is data to show.
             */
            copyBundledFile()
            // A URL that toHttpUrlOrNull cannot parse yields null, and the whole fetch is skipped
            // without updating the time.
            try {
                url.toHttpUrlOrNull()?.let { httpUrl ->
                    val promotionalMaterialResponse =
                        hsMediaRetrofitService.getAllPromotionalData(httpUrl)
                    if (promotionalMaterialResponse.isSuccessful) {
                        // A successful response with a null body leaves the file and the timestamp
                        // untouched.
                        val promotionalMaterialList = promotionalMaterialResponse.body() ?: return@let
                        // Overwrites any seeded or earlier JSON; mkdirs makes sure the promo
                        // folder exists before writing.
                        getContentFileByString(MASTER_PROMO_FILE).also { jsonFile ->
                            jsonFile.parentFile?.mkdirs()
                        }.writeText(gson.toJson(promotionalMaterialList))
                        // The fetch time is stored after the JSON is written but before images
                        // download, so failed images are retried only on the next daily fetch.
                        Timber.d("Successfully wrote file: ${getContentFileByString(MASTER_PROMO_FILE).name}")

                        // Update time field
                        prefPromoMaterialLastFetch = LocalDateTime.now().toDateTime().millis

                        // Download images.
                        promotionalMaterialList.forEach { promotionalMaterial ->
                            promotionalMaterial.images.forEach { imageUrl ->
                                try {
                                    // An image whose file already exists is skipped, so new
                                    // content served at the same URL is never downloaded again.
                                    getFileFromUrlForImage(imageUrl).let { imageFile ->
                                        if (imageFile.exists()) {
                                            Timber.d("ImageFile ${imageFile.name} already exists")
                                            // Returns from the inner forEach lambda only, moving
                                            // on to the next image URL.
                                            return@forEach
                                        }
                                        val imageResponse =
                                            hsMediaRetrofitService.downloadImage(imageUrl)
                                        val imageBytes = imageResponse.body()?.bytes()
                                        // A failed, empty or bodiless response creates no file, so
                                        // showPromoDialog leaves that image out and a later fetch
                                        // tries again.
                                        if (!imageResponse.isSuccessful || imageBytes == null || imageBytes.isEmpty()) {
                                            Timber.d("No image data for ${imageFile.name}")
                                            return@forEach
                                        }
                                        imageFile.createNewFile()
                                        // The bytes are written in one call to the file created
                                        // above.
                                        FileOutputStream(imageFile).apply {
                                            write(imageBytes)
                                            close()
                                        }
                                    }
                                } catch (e: Exception) {
                                    // A failure on one image is logged, and the loop carries on
                                    // with the rest.
                                    Timber.d(e)
                                }
                            }
                        }
                    } else {
                        // An unsuccessful list response leaves the timestamp alone, so the next
                        // call fetches again.
                        Timber.e(
                            "Response for all promo material was unsuccessful. Error body: " +
                                "${promotionalMaterialResponse.errorBody()?.string()}"
                        )
                    }
                }
            } catch (e: Exception) {
                // Catches errors from the request, JSON write or parsing, and logs them with the
                // URL.
                Timber.e(e, "fetchPromotionalMaterial(): url: $url, ${e.message}")
            }
        }
    }

    /**
     * Splits on "=" and maps the first part to the second. For example, "id=7" gives {"id": "7"},
     * "a=b=c" keeps only "a" to "b", and input without "=" throws an index error.
     */
    private fun getQueryParameters(parameters: String): Map<String, String> =
        buildMap {
            parameters.split("=").also { values ->
                put(values[0], values[1])
            }
        }

    /**
     * Does nothing once the JSON file exists, whether it was seeded or downloaded.
     */
    private fun copyBundledFile() {
        val outFile = getContentFileByString(MASTER_PROMO_FILE)

        if (outFile.exists()) {
            return
        } else {
            outFile.parentFile?.mkdirs()
            // The empty file is created before the asset is opened. If the asset is missing, an
            // empty file remains, and later calls return early without seeding.
            outFile.createNewFile()
            try {
                // The asset name is the master name with "." replaced by "_prepopulate.", giving
                // "promo/master_promo_prepopulate.json".
                context.assets.open("promo/${MASTER_PROMO_FILE.replace(".", "_prepopulate.")}")
                    .use { inputStream ->
                        FileOutputStream(outFile).use { fileOutputStream ->
                            inputStream.copyTo(fileOutputStream)
                        }
                    }
            } catch (e: FileNotFoundException) {
                Timber.e("File promo/${MASTER_PROMO_FILE.replace(".", "_prepopulate.")} doesn't exist. Skipping.")
            }
        }
    }

    /**
     * A File that can travel in Bundles. It stores the parent directory as a Serializable and the
     * child path as a string, and because it is still a File, the image loader can read it
     * directly.
     */
    class ParcelableFile(val parentDir: File, val child: String) : File(parentDir, child),
        Parcelable {

        /**
         * Reads fields in the order writeToParcel wrote them; a missing child string throws here.
         */
        constructor(parcel: Parcel) : this(
            parcel.readSerializable() as File,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(parentDir)
            parcel.writeString(child)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The Parcelable framework looks up this companion by the name CREATOR to rebuild
         * instances.
         */
        companion object CREATOR : Parcelable.Creator<ParcelableFile> {
            override fun createFromParcel(parcel: Parcel): ParcelableFile {
                return ParcelableFile(parcel)
            }

            override fun newArray(size: Int): Array<ParcelableFile?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Pairs each product type with a URL suffix string; PRO maps to "all" rather than its own
     * name.
     */
    enum class PromotionalMaterialType(val urlSuffix: String) {
        PRO("all"),
        PRO_WHITETAIL("mopro"),
        PARCEL("parcel"),
        HUNTING_LANDS("hunting_lands"),
        PUBLIC_LANDS("public_lands"),
        _3D("3d"),
        PLANET("planet"),
        HABITAT_SUITABILITY("habitat_suitability"),
        MAPBOX_SATELLITE("mapbox_satellite")
    }

    private fun getFileFromUrlForImage(url: String) =
        ParcelableFile(
            context.filesDir,
            "promo/${
                url.removePrefix("http://").removePrefix("https://").replace('/', '-')
            }"
        )

    /**
     * Resolves a name inside the same promo folder that holds the images.
     */
    private fun getContentFileByString(string: String) = ParcelableFile(
        context.filesDir,
        "promo/${string}"
    )

    /**
     * Returns false when no item matches promoTag or the JSON cannot be read, and true once the
     * dialog is shown. Only images already on disk are passed on, so the list may be empty.
     */
    fun showPromoDialog(
        subscriptionProduct: SubscriptionProduct,
        promoTag: String,
        activity: FragmentActivity
    ): Boolean {
        val fragmentManager = activity.supportFragmentManager
        getPromoMaterial(promoTag)?.let { promoMaterial ->
            val imageFiles = arrayListOf<ParcelableFile>().apply {
                promoMaterial.images.forEach { url ->
                    val item = getFileFromUrlForImage(url)
                    if (item.exists()) {
                        add(item)
                    }
                }
            }
            val bundle = Bundle().also { map ->
                map.putParcelable("promoMaterial", promoMaterial)
                map.putParcelableArrayList("parcelableImages", imageFiles)
                // The product goes in as its Int value, and the dialog turns it back into a
                // product with SubscriptionProduct.fromInt.
                map.putInt("subscriptionProduct", subscriptionProduct.value)
            }

            val dialogFragment = PromotionalMaterialDialogFragment().apply {
                arguments = bundle
            }
            dialogFragment.show(
                fragmentManager,
                PromotionalMaterialDialogFragment::class.simpleName
            )
        } ?: run {
            return false
        }
        return true
    }

    /**
     * Reads and parses the file on the calling thread using a fresh Gson. Any failure, such as a
     * missing file or bad JSON, shows a toast and returns null. If several items share the name,
     * the first one wins.
     */
    private fun getPromoMaterial(promoTag: String): PromotionalMaterialItem? {
        val contentFile = getContentFileByString(MASTER_PROMO_FILE)
        val gson = Gson()
        return try {
            val responseArray: Array<PromotionalMaterialItem> =
                gson.fromJson(contentFile.readText(), Array<PromotionalMaterialItem>::class.java)
            responseArray.firstOrNull { item ->
                item.name == promoTag
            }
        } catch (e: Throwable) {
            Toast.makeText(
                context,
                "Please check your internet connection and restart the app.",
                Toast.LENGTH_LONG
            ).show()
            null
        }
    }

    /**
     * Builds one page per image file, and each page receives the full list and its own index.
     */
    class PromotionalImageViewPagerAdapter(
        fragmentManager: FragmentManager, private val imageFiles: ArrayList<ParcelableFile>
    ) :
        FragmentPagerAdapter(fragmentManager) {
        /**
         * Each page gets arguments rather than constructor values, so the page can be rebuilt from
         * its arguments.
         */
        override fun getItem(position: Int): Fragment {
            return PromotionalImageFragment().apply {
                this.arguments = Bundle().also {
                    it.putParcelableArrayList("parcelableImages", imageFiles)
                    it.putInt("position", position)
                }
            }
        }

        override fun getCount(): Int = imageFiles.size
        class PromotionalImageFragment : Fragment() {

            /**
             * The binding lives only between onCreateView and onDestroyView, and reading
             * viewBinding outside that window throws.
             */
            private var _viewBinding: PromoImageItemBinding? = null
            private val viewBinding get() = _viewBinding!!

            override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
            ): View {
                _viewBinding = PromoImageItemBinding.inflate(inflater, container, false)
                return viewBinding.root
            }

            @SuppressLint("CheckResult")
            override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
                val imageFiles =
                    arguments?.getParcelableArrayList<ParcelableFile>("parcelableImages")
                val position = arguments?.getInt("position")
                // Pages with no arguments or an index outside the list stay blank instead of
                // failing.
                if (position != null && imageFiles != null && imageFiles.isNotEmpty() && position < imageFiles.size) {
                    val item: ParcelableFile = imageFiles[position] ?: return

                    viewBinding.promoImageView.let {
                        // The local file is loaded asynchronously into the image view.
                        it.load(item)
                    }
                }
            }

            override fun onDestroyView() {
                super.onDestroyView()
                _viewBinding = null
            }
        }
    }

    /**
     * Expects the "promoMaterial", "parcelableImages" and "subscriptionProduct" arguments that
     * showPromoDialog puts in its Bundle.
     */
    class PromotionalMaterialDialogFragment : AppCompatDialogFragment() {

        private var _viewBinding: DialogPromoBinding? = null
        private val viewBinding get() = _viewBinding!!

        private val authorizationDelegate: AuthorizationDelegate by lazy { getKoinScope().get() }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // Inflates without a parent, since the dialog window hosts the root view.
            _viewBinding = DialogPromoBinding.inflate(inflater, null, false)
            val imageFiles =
                arguments?.getParcelableArrayList<ParcelableFile>("parcelableImages")
            val promoMaterialItem = arguments?.getParcelable<PromotionalMaterialItem>("promoMaterial")
            val subscriptionProduct = arguments?.getInt("subscriptionProduct")
            subscriptionProduct?.let {
                // The title reads whitetail only for PRO_WHITETAIL; every other product gets the
                // general title.
                viewBinding.promoDialogTitle.text = when(SubscriptionProduct.fromInt(it)) {
                    SubscriptionProduct.PRO_WHITETAIL -> getString(R.string.draronor_pro_whitetail)
                    else -> getString(R.string.draronor_pro)
                }

            }
            // Pages use childFragmentManager because they are nested inside this dialog fragment.
            // With no image list, the pager has no adapter.
            viewBinding.promoDialogViewPager.adapter = imageFiles?.let {
                PromotionalImageViewPagerAdapter(
                    childFragmentManager,
                    it
                )
            } ?: null
            // The tabs are linked after the adapter is set, so there is one tab per page.
            viewBinding.tabLayout.setupWithViewPager(viewBinding.promoDialogViewPager)
            // For example, three images show both pager and tabs, one image shows the pager
            // without tabs, and none hides both.
            imageFiles?.let {
                if (it.isEmpty()) {
                    viewBinding.promoDialogViewPager.visibility = View.GONE
                } else {
                    viewBinding.promoDialogViewPager.visibility = View.VISIBLE
                }
                if (it.size <= 1) {
                    viewBinding.tabLayout.visibility = View.GONE
                } else {
                    viewBinding.tabLayout.visibility = View.VISIBLE
                }
            }

            promoMaterialItem?.run {
                // The item's copy field is read as HTML, so its markup is rendered as formatted
                // text.
                viewBinding.promoDialogMessage.text = Html.fromHtml(copy)

                // A blank link hides the learn-more button entirely.
                if (link.isBlank()) {
                    viewBinding.promoDialogLearnMoreButton.visibility = View.GONE
                } else {
                    viewBinding.promoDialogLearnMoreButton.visibility = View.VISIBLE
                    viewBinding.promoDialogLearnMoreButton.setOnClickListener {
                        // Opens the link in WebViewActivity under the "INTENT_EXTRA_URL" extra,
                        // then dismisses the dialog.
                        Intent(
                            activity,
                            WebViewActivity::class.java
                        ).apply {
                            putExtra(
                                "INTENT_EXTRA_URL",
                                this@run.link
                            )
                            this@PromotionalMaterialDialogFragment.startActivity(
                                this
                            )
                        }
                        dialog?.dismiss()
                    }

                }
            }
            // Logged-in users are sent to subscriptions, and everyone else goes to onboarding with
            // a different button label.
            if (authorizationDelegate.isLoggedIn()) {
                viewBinding.promoDialogUpgradeButton.text =
                    getString(R.string.upgrade)
                viewBinding.promoDialogUpgradeButton.setOnClickListener {
                    this@PromotionalMaterialDialogFragment.startActivity(
                        Intent(
                            context,
                            SubscriptionsActivity::class.java
                        )
                    )
                    this@PromotionalMaterialDialogFragment.dialog?.dismiss()
                }
            } else {
                viewBinding.promoDialogUpgradeButton.text =
                    getString(R.string.sign_up_to_trial)
                viewBinding.promoDialogUpgradeButton.setOnClickListener {
                    this@PromotionalMaterialDialogFragment.startActivity(Intent(
                        context,
                        OnboardingActivity::class.java
                    ).apply {
                        // CLEAR_TOP finishes activities above an existing onboarding instance
                        // instead of stacking a new one.
                        this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    })
                    this@PromotionalMaterialDialogFragment.dialog?.dismiss()
                }
            }

            return viewBinding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The negative button only dismisses, with no navigation.
            viewBinding.promoDialogNegativeButton.setOnClickListener {
                dialog?.dismiss()
            }
        }

        /**
         * The window exists only once the dialog is showing, so the full-screen size is applied
         * here on every resume.
         */
        override fun onResume() {
            // Make the dialog fill the screen.
            super.onResume()
            val params = dialog?.window?.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.height = WindowManager.LayoutParams.MATCH_PARENT
            dialog?.window?.attributes = params
        }

        override fun onDestroyView() {
            super.onDestroyView()
            _viewBinding = null
        }
    }

    /**
     * These hold the JSON file name inside the promo folder and the preference key for the
     * last-fetch time.
     */
    companion object {
        private const val MASTER_PROMO_FILE = "master_promo.json"
        private const val PREF_PROMO_MATERIAL_LAST_FETCH = "PROMO_MATERIAL_LAST_FETCH"
    }
}
