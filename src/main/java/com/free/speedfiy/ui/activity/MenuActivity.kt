/*
 * Shows a menu screen: a vertical list of six entries, each of which opens another screen or
 * triggers a share, email or web-link action. initData fills menuItems and creates the
 * ForExtraCheckAdapter, and initView wires the list, its spacing and the close button. Both the
 * close button and the back key call that adapter's backPressed, and fall back to the default back
 * handling when it yields null. onDestroy clears the adapter, so any later back press takes the
 * default path.
 */
package com.free.speedfiy.ui.activity

import com.free.speedfiy.utils.ShareUtils
import android.content.Intent
import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.MenuBinding
import app.viewbinding.MenuItemBinding
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.base.BaseBindingAdapter
import com.free.d101base.expand.pkgName
import com.free.speedfiy.entity.MenuBean
import com.speedfiypro.app.BuildConfig
import com.speedfiypro.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay

class MenuActivity : BaseBindingActivity<MenuBinding>() {

    private val menuItems = mutableListOf<MenuBean>()
    /**
     * Null before initData runs and after onDestroy; either way, back handling uses the default.
     */
    private var adapter: ForExtraCheckAdapter? = null

    override fun initView(binding: MenuBinding) {
        // Clicks arriving while one is handled, or within a second after it, are dropped
        val closeClickActor = lifecycleScope.actor<AppCompatImageView>(Dispatchers.Main.immediate) {
            for (click in channel) {
                // Inside the actor, super skips this class's onBackPressed override and goes
                // straight to the base activity.
                adapter?.backPressed() ?: super.onBackPressed()
                delay(1000)
            }
        }
        binding.close.setOnClickListener {
            // The actor's channel only accepts AppCompatImageView, so other view types are ignored
            // rather than sent.
            if (it is AppCompatImageView) {
                closeClickActor.trySend(it)
            }
        }
        binding.menuRecycler.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
            recyclerView.addItemDecoration(SpacingDecoration())

            val menuAdapter = MenuAdapter(menuItems)
            recyclerView.adapter = menuAdapter
            // Flavors other than these two get a 150dp top padding, for example 300px at density
            // 2.0. The two listed flavors get an inflated header view instead, added only when
            // hasEmptyView returns false.
            if (BuildConfig.FLAVOR != "d101b" && BuildConfig.FLAVOR != "d101c") {
                val paddingTopInPixels = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    150f,
                    recyclerView.resources.displayMetrics
                ).toInt()
                recyclerView.setPadding(0, paddingTopInPixels, 0, 0)
            } else {
                if (!menuAdapter.hasEmptyView()) {
                    val view = LayoutInflater.from(recyclerView.context)
                        .inflate(R.layout.layout_menu_header_view, null, false)
                    menuAdapter.addHeaderView(view)
                }
            }
            // Each position matches the index at which initData adds the item, so reordering
            // either list means changing the other.
            menuAdapter.setOnItemClickListener { _, _, position ->
                when (position) {
                    0 -> {
                        startActivity(Intent(this@MenuActivity, AccountActivity::class.java))
                    }
                    1 -> {
                        startActivity(Intent(this, ProxyFilterActivity::class.java))
                    }
                    2 -> ShareUtils.sendEmail(this, getString(R.string.email_address))
                    3 -> ShareUtils.shareText(
                        this, "https://play.google.com/store/apps/details?id=" + pkgName
                    )
                    4 -> {
                        startActivity(Intent(this, AboutActivity::class.java))
                    }
                    5 -> ShareUtils.openUrl(this, getString(R.string.privacy_address))
                }
            }
        }
    }

    override fun initData() {
        // The trailing lambda closes the screen when the adapter invokes it.
        adapter = ForExtraCheckAdapter(lifecycleScope, this) {
            finish()
        }
        // Menu items
        menuItems.add(createMenuItem(getString(R.string.my_account), R.mipmap.ic_account))
        menuItems.add(createMenuItem(getString(R.string.select_proxy_apps), R.mipmap.ic_select_proxy))
        menuItems.add(createMenuItem(getString(R.string.feedback_support), R.mipmap.ic_feedback))
        menuItems.add(createMenuItem(getString(R.string.tell_your_friends), R.mipmap.ic_share))
        menuItems.add(createMenuItem(getString(R.string.about_us), R.mipmap.ic_about))
        menuItems.add(createMenuItem(getString(R.string.privacy_policy), R.mipmap.ic_privacy))
    }

    /**
     * Builds a MenuBean from a title string and a drawable resource id.
     */
    fun createMenuItem(title: String, icon: Int): MenuBean {
        return MenuBean(
            title = title,
            icon = icon
        )
    }

    override fun onBackPressed() {
        adapter?.backPressed() ?: super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference makes onBackPressed and the close actor use the default back
        // behavior from here on.
        adapter = null
    }

    inner class MenuAdapter(data: MutableList<MenuBean>) : BaseBindingAdapter<MenuItemBinding, MenuBean>(data) {

        /**
         * Binds the title text and loads the icon from its resource id through ContextCompat.
         */
        override fun convert(holder: BaseBindingAdapter.BaseBindingHolder<MenuItemBinding>, item: MenuBean) {
            holder.binding.apply {
                itemText.text = item.title
                itemImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, item.icon
                    )
                )
            }
        }
    }

    /**
     * Sets insets for every child view, including a header view, so rows are indented and
     * separated without extra margins in the item layout.
     */
    inner class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // These values are recomputed on each call from the current display metrics. At
            // density 3.0 this gives 105px on the left and right and 60px on top.
            val horizontalSpacing =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    35f,
                    view.resources.displayMetrics).toInt()
            val verticalSpacing =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    view.resources.displayMetrics).toInt()
            // There is no bottom inset, so the gap between rows comes only from the next row's top
            // offset.
            outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, 0)
        }
    }
}
