/*
 * Fetches a list of named zip archives for the current build environment and keeps each one
 * extracted under files/preload-games. For each valid entry it either extracts a zip that is
 * already on disk and has no done flag in the game prefs, or hands the url to FileDownloader,
 * whose shared listener runs the same extract step on completion. Extraction unzips into
 * preload-games/temp/<name minus .zip>, moves that tree up into preload-games through copyFolder,
 * calls FileUtil.deleteFile on the temp tree and stores true under the zip path. copyFolder and
 * copyRecursively share three object fields, and both are synchronized on this object.
 */
package cn.cc.hi.game

import android.content.Context
import android.util.Log
import cn.cc.base.util.FileUtil
import cn.cc.hi.api.config.ConfigService
import cn.cc.hi.buildenv.BuildEnvironment
import cn.cc.hi.common.instance.AppPrefs
import cn.cc.hi.data.NamedUrl
import cn.cc.hi.live.net.ApiSubscriber
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.zy.network.ApiClient
import rx.schedulers.Schedulers
import java.io.File

/**
 * Egret游戏管理类
 */
object EgretManager {
    private val TAG:String = "EgretManager"

    /**
     * Set by copyFolder before each walk; copyRecursively strips this prefix from every source
     * path to get the relative part.
     */
    private var sourceFolderPath = ""//复制源文件路径
    private var desFolderPath = ""//复制目标文件路径
    /**
     * Reset to true at the start of each copyFolder call and returned by it.
     */
    private var copySucceeded = false//复制完成状态

    // 预置游戏
    fun preloadGames(context: Context) {
        val apiService = ApiClient.getDomain(
            "https://s3.ap-southeast-1.amazonaws.com", ConfigService::class.java
        )
        // Both the request and its result run on io threads, so the unzip and file moves in
        // onResult stay off the main thread.
        apiService.getPreloadGameList(BuildEnvironment.resolveName()).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io()).subscribe(object : ApiSubscriber<List<NamedUrl>?>() {
                override fun onResult(preloadList: List<NamedUrl>?) {
                    val rootDir = File(context.filesDir?.absolutePath + "/preload-games")

                    // A non-directory at this path is deleted first so that the folder can be
                    // created.
                    ensureDirectory(rootDir)

                    if (preloadList != null) {
                        preloadList.forEach { g ->
                            if (g.name.isNullOrBlank() || g.url.isNullOrBlank()) return@forEach
                            val tempDir = File(rootDir, "temp")
                            // Both the zip path and its extraction folder must resolve strictly
                            // inside their parents. For example, a name like ../x.zip resolves
                            // outside preload-games, so the entry is skipped.
                            if (!isInsideFolder(rootDir, File(rootDir, g.name)) ||
                                !isInsideFolder(tempDir, File(tempDir, g.name.replace(".zip", "")))
                            ) return@forEach
                            val retCode = FileDownloader.getImpl().getStatus(g.url, "${context.filesDir?.absolutePath}/preload-games/${g.name}")
                            val file = File("${context.filesDir?.absolutePath}/preload-games/${g.name}")

                            // Extracts locally only when the downloader reports status -3 for this
                            // url and path, the zip exists, and no done flag is stored under its
                            // absolute path. Every other case, including an already flagged zip,
                            // goes to the download branch.
                            if (retCode.toInt() == -3 && file.exists() &&
                                !AppPrefs.getGamePrefs().getBoolean(file.absolutePath, false)
                            ) {
                                Log.v(TAG, "game " + g.url + " has preload")
                                // zip文件存在，但还未进行解压缩
                                val preloadFilePath = file.absolutePath
                                // For example, fish.zip extracts to preload-games/temp/fish. The
                                // replace call removes every ".zip" occurrence in the name, not
                                // only a suffix.
                                FileUtil.unzip(
                                    preloadFilePath,
                                    context.filesDir?.absolutePath + "/preload-games/temp" + "/${g.name.replace(
                                        ".zip", ""
                                    )}"
                                )

                                // 复制
                                copyFolder(
                                    context.filesDir?.absolutePath + "/preload-games/temp" + "/${g.name.replace(
                                        ".zip", ""
                                    )}", context.filesDir?.absolutePath + "/preload-games"
                                )
                                // 删除压缩目录
                                FileUtil.deleteFile(context.filesDir?.absolutePath + "/preload-games/temp" + "/${g.name.replace(".zip", "")}")

                                // 删除临时目录
                                var deleteFile =
                                    File(context.filesDir?.absolutePath + "/preload-games/temp" + "/${g.name.replace(".zip", "")}")
                                deleteFile.delete()

                                // 更新表示
                                AppPrefs.getGamePrefs().edit().putBoolean(file.absolutePath, true).apply()
                            } else {
                                val downloadTask = FileDownloader.getImpl().create(g.url)
                                downloadTask.setPath("${context.filesDir?.absolutePath}/preload-games/${g.name}")
                                Log.v(
                                    TAG, "game start preload: ${g.url}, path: ${context.filesDir?.absolutePath}/preload-games/${g.name}"
                                )
                                // Allows up to 20 progress callbacks and 3 automatic retries, with
                                // no forced re-download; completion goes to downloadListener,
                                // which does the extraction.
                                downloadTask.setCallbackProgressTimes(20).setAutoRetryTimes(3).setForceReDownload(false).setSyncCallback(true).setListener(downloadListener).start()
                            }

                        }

                    }
                }

                override fun onError(t: Throwable?) {
                    t?.printStackTrace()
                }
            })
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. For example, base
     * /f/preload-games and target /f/preload-games/a.zip give true, while target /f/a.zip gives
     * false. Any exception while resolving a path also gives false.
     */
    private fun isInsideFolder(base: File, target: File): Boolean {
        return try {
            target.canonicalPath.startsWith(base.canonicalPath + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    private fun ensureDirectory(dir: File): File {
        if (!dir.isDirectory) dir.delete()
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    // 预置游戏下载监听
    private val downloadListener:FileDownloadListener = object :FileDownloadListener(){
        override fun warn(task: BaseDownloadTask) {
        }

        // Runs the same extract sequence as onResult, with paths taken from task.path. Its parent
        // folder is preload-games, and its file name gives the temp subfolder. The flag key is
        // task.path, the string passed to setPath.
        override fun completed(task: BaseDownloadTask) {
            Log.v(TAG, "preload game download completed")
            FileUtil.unzip(
                task.path, File(task.path).parent + "/temp" + "/${task.filename.replace(
                    ".zip", ""
                )}"
            )
            copyFolder(File(task.path).parent + "/temp" + "/${task.filename.replace(".zip", "")}", File(task.path).parent)
            // 删除压缩目录
            FileUtil.deleteFile(File(task.path).parent + "/temp" + "/${task.filename.replace(".zip", "")}")

            // 更新表示
            AppPrefs.getGamePrefs().edit().putBoolean(task.path, true).apply()
        }

        override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            Log.v(TAG, "preload game pending $soFarBytes/$totalBytes")
        }

        override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            Log.v(TAG, "preload game download paused $soFarBytes/$totalBytes")
        }

        // No flag is written here, so a later preloadGames call handles this entry again.
        override fun error(task: BaseDownloadTask, e: Throwable) {
            Log.v(TAG, "preload game download error")
            e.printStackTrace()
        }

        override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            Log.v(TAG, "preload game downloading $soFarBytes/$totalBytes")
        }

    }

    /*---------------------------------------预置游戏文件拷贝---------------------------------------*/
    // 执行入口 复制成功 返回true 复制失败 返回false
    @Synchronized
    fun copyFolder(sourcePath: String, desPath: String): Boolean {
        // A blank source counts as success with nothing to do; a blank destination fails.
        if (sourcePath.isBlank()) return true
        if (desPath.isBlank()) return false
        sourceFolderPath = sourcePath
        desFolderPath = desPath
        val sourceFoleder = File(sourceFolderPath)
        copySucceeded = true
        try {
            // Only the children of the source folder are walked, so the folder itself is not
            // recreated at the destination. A null listing, such as for a missing source, copies
            // nothing and returns true.
            sourceFoleder.listFiles()?.forEach { file ->
                copyRecursively(file)
            }
        } catch (e: Exception) {
            return false
        }
        return copySucceeded
    }

    // 递归复制文件
    @Synchronized
    private fun copyRecursively(file: File) {
        val sourcePath = file.absolutePath
        // For example, source /x/temp/fish, destination /x and file /x/temp/fish/js/a.js give
        // "js/a.js" and then /x/js/a.js.
        val desFilePath =
            desFolderPath + File.separator + sourcePath.substring(sourceFolderPath.length + 1)
        val desFile = File(desFilePath)
        if (file.isDirectory) {
            if (!desFile.exists()) {
                desFile.mkdirs()
            }
            file.listFiles()?.forEach {
                copyRecursively(it)
            }
        } else {
            if (desFile.exists()) {
                desFile.delete()
            }
            // Files are moved, not copied: an existing destination file is deleted first, then the
            // source is renamed onto it.
            file.renameTo(desFile)
        }
    }


}
