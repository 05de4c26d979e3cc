/*
 * Debug screen that lists this package's declared activities whose classes carry the PageTrack
 * annotation and opens one when its row is tapped. onCreate reads the declared activities from
 * PackageManager, loads each class by name and keeps the annotated ones. It then hands that list
 * to ClassListAdapter. Each row shows the class's simple name and starts that class with an
 * explicit intent.
 */
package cn.cc.hi.ui.debug

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cc.hi.binding.ActivityTestBinding
import cn.cc.hi.binding.ItemTextBinding
import cn.cc.hi.common.annotation.PageTrack
import cn.cc.hi.ui.base.BaseActivity

class TestActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TestActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val pm = packageManager
        var packageInfo: PackageInfo? = null
        try {
            // GET_ACTIVITIES is what fills packageInfo.activities. If the lookup fails,
            // packageInfo stays null and the screen shows an empty list.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // 列出带有 PageTrack 注解的 Activity
        val classes = mutableListOf<Class<*>>()
        if (packageInfo != null) {
            // activities can be null when the manifest declares none; it is then treated as an
            // empty array.
            for (activityInfo in packageInfo.activities ?: emptyArray()) {
                try {
                    // A name that fails to load is logged and skipped, so one bad entry does not
                    // stop the scan.
                    val clz = Class.forName(activityInfo.name)
                    if (clz.isAnnotationPresent(PageTrack::class.java)) {
                        classes.add(clz)
                        val trackPage = clz.getAnnotation(PageTrack::class.java)
                    }
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
            }
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = ClassListAdapter()
        binding.recyclerView.adapter = adapter
        adapter.setClasses(classes)
    }

    /**
     * Holds its own copy of the class list; rows are filled by position from that copy.
     */
    inner class ClassListAdapter : RecyclerView.Adapter<ClassListAdapter.ClassViewHolder>() {

        private val classes = mutableListOf<Class<*>>()

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ClassViewHolder {
            val binding = ItemTextBinding.inflate(LayoutInflater.from(group.context), group, false)
            return ClassViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ClassViewHolder, position: Int) {
            holder.bind(classes[position])
        }

        override fun getItemCount(): Int = classes.size

        /**
         * Appends rather than replaces, so calling this twice shows every class twice. The full
         * notifyDataSetChanged then redraws all rows.
         */
        fun setClasses(data: List<Class<*>>) {
            this.classes.addAll(data)
            notifyDataSetChanged()
        }

        inner class ClassViewHolder(private val binding: ItemTextBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind(clz: Class<*>?) {
                // A null class leaves the recycled row with its previous text and click listener.
                if (clz == null) return
                binding.text.text = clz.simpleName
                binding.root.setOnClickListener {
                    val intent = Intent()
                    // Starts the tapped class directly through the row view's context.
                    intent.setClass(binding.root.context, clz)
                    binding.root.context.startActivity(intent)
                }
            }
        }
    }
}
