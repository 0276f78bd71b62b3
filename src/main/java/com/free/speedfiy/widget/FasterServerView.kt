/*
 * Shows a server entry as a compound view: a country image and a name inflated from a layout into
 * this ConstraintLayout. Every constructor chains into the three-argument one, so the inflation
 * and padding happen exactly once per instance. Callers then call setCountryInfo. It resolves the
 * image from the app's assets by the country key and puts the alias text next to it. The two child
 * views are lateinit and only assigned in initView, so setCountryInfo relies on construction
 * having finished.
 */
package com.free.speedfiy.widget

import com.free.speedfiy.utils.ImageAssetLoader
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.free.d101base.expand.app
import com.speedfiypro.app.R

class FasterServerView : ConstraintLayout {

    lateinit var mCountryImg: AppCompatImageView
    lateinit var mCountryName: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }


    fun initView(attrs: AttributeSet?){
        // With this view as the root, inflate attaches the layout's children to it and returns
        // this same view, so the padding below is applied to FasterServerView itself.
        val rootView = View.inflate(context, R.layout.layout_fast_server_info, this)
        mCountryImg = rootView.findViewById<AppCompatImageView>(R.id.countryImg)
        mCountryName = rootView.findViewById<TextView>(R.id.countryName)

        // 将 dp 转换为 px
        val paddingStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        // Conversion example: 16dp on a 2.0 density display gives 32.0, which toInt truncates to
        // 32px; fractional results are truncated, not rounded.
        val paddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val paddingEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        val paddingBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        rootView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
    }


    //国家信息
    fun setCountryInfo(country: String, alias: String) {
        val assets = app.assets
        // The country argument selects the image only; it is never shown as text.
        val bitmap = ImageAssetLoader.loadBitmap(assets, country)
        mCountryImg.setImageBitmap(bitmap)
        mCountryName.text = alias
    }
}
