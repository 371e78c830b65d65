package com.melrolor.upward.managers

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.gson.Gson
import com.melrolor.upward.R
import com.melrolor.upward.beans.DownloadValidResponseBean
import com.melrolor.upward.beans.Leson.CourseListBean
import com.melrolor.upward.beans.Leson.LessonDetailBean
import com.melrolor.upward.beans.MediaConfigBean
import com.melrolor.upward.beans.db.DownloadCourseBean
import com.melrolor.upward.beans.db.LessonRecordBean
import com.melrolor.upward.global.PlayerState
import com.melrolor.upward.global.UpWardApplication
import com.melrolor.upward.utils.AudioDataBuilder
import com.melrolor.upward.utils.CryptoUtils
import com.melrolor.upward.utils.LogUtils
import com.melrolor.upward.utils.NetworkUtils2
import com.melrolor.upward.utils.SpUtils
import com.melrolor.upward.utils.ToastUtils2
import com.melrolor.upward.utils.UserUtils
import org.greenrobot.eventbus.EventBus
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The course audio player the screens talk to, over the ExoPlayer engine of AudioPlayerManager. It holds what is
 * loaded (a MediaConfigBean: a course's explanation or preview, a word's audio, a read-aloud text or recording) and
 * the playlist it came from (a MediaPlaylistManager, known by its created time), and on top of the engine it:
 * follows the paragraphs of the media, plays the preview's learning steps (each sentence repeated with pauses),
 * goes on to the next course of the album when an explanation ends in list play (or repeats it in loop mode),
 * lets a short media (a word's audio) interrupt a course and resume it, records every listened stretch of a course
 * as a learning record for upload, counts offline listening of downloaded courses until they are checked again, and
 * keeps the player notification (NotificationPlayer) up to date. Listeners hear state and progress on the main thread.
 */
object AudioPlayerManager2 : NetworkListener {
    /** Offline listening (s) to downloaded courses allowed between two download checks. */
    private const val DOWNLOAD_USE_LIMIT = 10 * 3600
    private const val NEXT_COURSE_RETRIES = 3

    private val handler = Handler(Looper.getMainLooper())
    private val engine: AudioPlayerManager get() = AudioPlayerManager.INSTANCE
    private val recordManager by lazy { LessonRecordManager(null) }
    private val random = Random()

    private val playerListeners = CopyOnWriteArrayList<PlayerListener>()
    /** The pages that follow the player themselves (registerListener), apart from the playlists' listeners. */
    private val registeredListeners = CopyOnWriteArrayList<PlayerListener>()
    private var playerListener: PlayerListener? = null
    private val playbackCallbacks = CopyOnWriteArrayList<MediaPlaybackCallback>()

    /** The loaded media, the last course media (explanation or preview) and the last preview. */
    private var mediaConfig: MediaConfigBean? = null
    private var courseConfig: MediaConfigBean? = null
    private var previewConfig: MediaConfigBean? = null
    private var lessonDetail: LessonDetailBean? = null

    private var playlist: MediaPlaylistManager? = null
    private var playlistCreatedTime = 0L
    private var albumId: String? = null
    private var listCourseId: String? = null
    private val courseList = ArrayList<CourseListBean.DataBean>()
    private val downloadedCourses = ArrayList<DownloadCourseBean>()
    private var pendingCourse: CourseListBean.DataBean? = null
    private var nextCourseRetries = 0
    private var playAfterCourseLoad = false

    /** A course media a short media replaced, where it stood and whether it was playing. */
    private var interruptedConfig: MediaConfigBean? = null
    private var interruptedPosition = 0
    private var interruptedWhilePlaying = false

    private var advancesEnabled = PlayerState.advancesEnabled
    private var foreground = false
    private var quickPlayerMode = ""
    /** True while the preview's learning steps hold the engine between two plays of a sentence. */
    private var stepPaused = false
    private var playingWhenError = false
    /** The step whose learning steps are done (told once through onParagraphEnd). */
    private var stepDoneIndex = -1
    private var resumeAfterDownloadCheck = false

    /** The listened stretch under way: its record entry, when it started (elapsed ms) and its media. */
    private var segment: LessonRecordBean.UserActionBean? = null
    private var segmentStart = 0L
    private var segmentConfig: MediaConfigBean? = null
    private val listenedPoints = HashSet<Int>()
    private var lastPoint = -1
    private var listenedAudioId: String? = null

    private val stepRunnable = Runnable { continueSteps() }

    init {
        engine.setListener(EngineCallback)
        NetStateChangeReceiver.registerObserver(this)
    }

    // ---- listeners ----

    fun addPlayerListener(listener: PlayerListener?) {
        if (listener != null && !playerListeners.contains(listener)) {
            playerListeners.add(listener)
        }
    }

    fun removePlayerListener(listener: PlayerListener?) {
        playerListeners.remove(listener)
    }

    fun registerListener(listener: PlayerListener) {
        registeredListeners.addIfAbsent(listener)
    }

    fun unregisterListener(listener: PlayerListener) {
        registeredListeners.remove(listener)
    }

    /** The one extra listener that replaces the one set before (null removes it). */
    fun setPlayerListener(listener: PlayerListener?) {
        playerListener = listener
    }

    fun addMediaPlaybackCallback(callback: MediaPlaybackCallback) {
        if (!playbackCallbacks.contains(callback)) {
            playbackCallbacks.add(callback)
        }
    }

    private fun notifyListeners(action: (PlayerListener) -> Unit) {
        for (listener in playerListeners) {
            action(listener)
        }
        for (listener in registeredListeners) {
            action(listener)
        }
        playerListener?.let(action)
    }

    // ---- playback ----

    /** Starts or resumes the loaded media. Downloaded courses play only while their offline time is not used up. */
    fun play() {
        val config = mediaConfig ?: return
        if (config.isDownload && shouldRefresh()) {
            ToastUtils2.show(UpWardApplication.getInstance(), UpWardApplication.getInstance().getString(R.string.download_check_needed))
            if (NetworkUtils2.isConnected()) {
                reloadPlayer(false, true)
            }
            return
        }
        if (!isPrepared()) {
            load(config)
        }
        handler.removeCallbacks(stepRunnable)
        stepPaused = false
        engine.play()
    }

    fun pause() {
        handler.removeCallbacks(stepRunnable)
        stepPaused = false
        engine.pause()
    }

    /** Ends playing the media (its place is kept): paused, the listened stretch recorded, nothing left to resume. */
    fun stop() {
        pause()
        interruptedConfig = null
    }

    fun seekTo(position: Int) {
        handler.removeCallbacks(stepRunnable)
        val wasStepPaused = stepPaused
        stepPaused = false
        mediaConfig?.let {
            it.currentPosition = position
            it.currentRepeat = 1
        }
        engine.seekTo(position.toLong())
        updateParagraph(position)
        if (wasStepPaused) {
            engine.play()
        }
    }

    /** The previous sentence (step) of the media. */
    fun playPrevious() {
        moveStep(-1)
    }

    /** The next sentence (step) of the media. */
    fun playNext() {
        moveStep(1)
    }

    private fun moveStep(delta: Int) {
        val config = mediaConfig ?: return
        val actions = config.actionList ?: return
        if (actions.isEmpty()) return
        val current = AudioDataBuilder.findActionIndex(actions, config.currentPosition)
        val target = current + delta
        if (target < 0 || target >= actions.size) return
        seekTo(actions[target].startMs)
    }

    fun isPlaying(): Boolean = engine.isPlaying || stepPaused

    /** A media is loaded in the engine (a failed source counts as not loaded, so it is loaded again). */
    fun isPrepared(): Boolean {
        val url = mediaConfig?.url
        return !TextUtils.isEmpty(url) && url == engine.source
    }

    fun isInterrupted(): Boolean = interruptedConfig != null

    /** Loads back the course media a short media interrupted, where it stood; it plays on if it was playing. */
    fun resumeFromInterrupt() {
        val saved = interruptedConfig ?: return
        interruptedConfig = null
        saved.currentPosition = interruptedPosition
        load(saved)
        if (interruptedWhilePlaying) {
            play()
        }
    }

    /** Loads a media of its own (a word's audio, a read-aloud text or recording) without playing it. */
    fun setMediaSource(config: MediaConfigBean?) {
        if (config == null) return
        load(config)
    }

    /** Loads a playlist's media (from MediaPlaylistManager.playMedia); changed: another audio than the loaded one. */
    fun setPlaylist(manager: MediaPlaylistManager, config: MediaConfigBean, changed: Boolean) {
        adoptPlaylist(manager)
        manager.lessonDetails[config.courseGoodsId]?.let { lessonDetail = it }
        if (changed || !isPrepared()) {
            load(config)
        } else {
            mediaConfig = config
            rememberCourseMedia(config)
            announce(config)
        }
    }

    /** Makes a screen's playlist the player's; reload loads its current media (the player's course differs). */
    fun attachPlaylist(manager: MediaPlaylistManager, reload: Boolean) {
        adoptPlaylist(manager)
        if (reload) {
            manager.currentMedia?.let { load(it) }
        }
    }

    /** Hands the player's playlist over to a screen's manager, which then is the player's playlist. */
    fun setPlaylistManager(manager: MediaPlaylistManager) {
        val old = playlist
        manager.setAlbumId(albumId)
        manager.setCourseId(listCourseId)
        manager.setMediaConfigs(old?.mediaConfigs ?: HashMap<Int, MediaConfigBean>().also { map ->
            courseConfig?.let { map[it.type] = it }
        })
        manager.setLessonDetails(old?.lessonDetails ?: HashMap<String, LessonDetailBean>().also { map ->
            lessonDetail?.let { detail -> detail.data?.courseGoodsId?.let { map[it] = detail } }
        })
        manager.setCurrentMedia(courseConfig)
        manager.updateCourseList(ArrayList(courseList))
        adoptPlaylist(manager)
    }

    /** Takes a playlist's created time as the player's own, so that list counts as the player's playlist. */
    fun setCreatedTime(createdTime: Long) {
        playlistCreatedTime = createdTime
    }

    fun getPlaylistCreatedTime(): Long = playlistCreatedTime

    /** The course list the player goes through in list play. */
    fun updateCourseList(albumId: String?, courseId: String?, list: List<CourseListBean.DataBean>?) {
        this.albumId = albumId
        this.listCourseId = courseId
        courseList.clear()
        if (list != null) courseList.addAll(list)
    }

    /** The downloaded courses of the album: their next course is read from the device, not asked for. */
    fun saveCourseList(courses: List<DownloadCourseBean>?) {
        downloadedCourses.clear()
        if (courses != null) downloadedCourses.addAll(courses)
    }

    /** A deleted download (any thread): dropped from the lists, and stopped when it is the loaded course. */
    fun removeDownloadedCourse(course: DownloadCourseBean) {
        handler.post {
            downloadedCourses.removeAll { TextUtils.equals(it.courseGoodsId, course.courseGoodsId) && TextUtils.equals(it.albumGoodsId, course.albumGoodsId) }
            val config = courseConfig
            if (config != null && config.isDownload && TextUtils.equals(config.courseGoodsId, course.courseGoodsId)) {
                courseList.removeAll { TextUtils.equals(it.courseGoodsId, course.courseGoodsId) }
                pause()
                if (mediaConfig === config) mediaConfig = null
                courseConfig = null
            }
        }
    }

    fun getMediaConfig(): MediaConfigBean? = mediaConfig

    fun getPreviewMediaConfig(): MediaConfigBean? = previewConfig

    /** The configs of the player's playlist by media type. */
    fun getMediaConfigMap(): MutableMap<Int, MediaConfigBean> =
        playlist?.mediaConfigs ?: HashMap<Int, MediaConfigBean>().also { map -> courseConfig?.let { map[it.type] = it } }

    fun isPreviewMedia(): Boolean = mediaConfig?.type.let { it == AudioDataBuilder.TYPE_PREVIEW || it == AudioDataBuilder.TYPE_PREVIEW_ADVANCES }

    fun isExplainMedia(): Boolean = mediaConfig?.type == AudioDataBuilder.TYPE_EXPLAIN

    /** The course (goods id) of the player, also while a short media interrupts it. */
    fun getCourseGoodsId(): String? = courseConfig?.courseGoodsId

    /** The course being loaded to play next. */
    fun getPendingCourseGoodsId(): String? = pendingCourse?.courseGoodsId

    fun getLessonDetail(): LessonDetailBean? {
        val courseGoodsId = courseConfig?.courseGoodsId ?: return lessonDetail
        return playlist?.lessonDetails?.get(courseGoodsId) ?: lessonDetail
    }

    fun isCollected(): Boolean = courseConfig?.isCollect ?: false

    /** Collects the course, or takes it out of the collection (the notification's button); the notification follows the answer. */
    fun collect(collect: Boolean) {
        recordManager.toggleCollect(courseConfig ?: return, collect)
    }

    /** The type of the loaded media (see AudioDataBuilder): 4 while a word's audio plays. */
    fun getPlayMode(): Int = mediaConfig?.type ?: 0

    /** Whether the preview plays its learning steps (repeats and pauses per sentence). */
    fun setAdvancesEnabled(enabled: Boolean) {
        advancesEnabled = enabled
        if (!enabled && stepPaused) {
            handler.removeCallbacks(stepRunnable)
            stepPaused = false
            engine.play()
        }
    }

    /** Whether a player screen is showing: then that screen retries a failed course load itself. */
    fun setForeground(foreground: Boolean) {
        this.foreground = foreground
    }

    /** Where the floating quick player shows ("all": on every screen); kept under "quickPlayerMode". */
    fun setQuickPlayerMode(mode: String?) {
        quickPlayerMode = mode ?: ""
        SpUtils.put("quickPlayerMode", quickPlayerMode)
    }

    /** Network errors of an online course are retried (AudioPlayerManager keeps the failed source and position). */
    fun isRetryEnabled(): Boolean {
        val config = mediaConfig ?: return false
        return !config.isDownload && isCourseMedia(config)
    }

    /** Sends the learning records still on the device, and checks the downloads when their offline time is up. */
    fun refresh() {
        if (UserUtils.isLogin()) {
            recordManager.uploadRecordsAsync(null)
        }
        if (shouldRefresh() && NetworkUtils2.isConnected()) {
            recordManager.checkDownloadValidity(false)
        }
    }

    /** After logging out: stops, records what was listened and forgets the course, playlist and downloads. */
    fun reset() {
        pause()
        finishSegment()
        mediaConfig = null
        courseConfig = null
        previewConfig = null
        lessonDetail = null
        playlist = null
        playlistCreatedTime = 0L
        albumId = null
        listCourseId = null
        courseList.clear()
        downloadedCourses.clear()
        pendingCourse = null
        interruptedConfig = null
        listenedPoints.clear()
        listenedAudioId = null
        NotificationPlayer.INSTANCE.hideNotification()
        val context = UpWardApplication.getInstance()
        context.stopService(Intent(context, PlayerNotificationService::class.java))
    }

    // ---- downloads: offline listening time ----

    /** Counts listening time (s); time spent on downloaded courses is used offline time. */
    fun addPlayTime(seconds: Float, downloaded: Boolean) {
        if (!downloaded || seconds <= 0) return
        val used = (SpUtils.get("DOWNLOAD_USE_TIME", 0) as Int) + Math.round(seconds)
        SpUtils.put("DOWNLOAD_USE_TIME", used)
        if (used >= DOWNLOAD_USE_LIMIT && !shouldRefresh()) {
            SpUtils.put("DOWNLOAD_BREAK_LEARN", true)
            LogUtils.d(">>>>>>>>离线学习时长已用完 $used")
            if (mediaConfig?.isDownload == true && isPlaying()) {
                handler.post { reloadPlayer(false, true) }
            }
        }
    }

    /** True when the offline time is used up: downloaded courses must be checked online again before they play. */
    fun shouldRefresh(): Boolean = SpUtils.get("DOWNLOAD_BREAK_LEARN", false) as Boolean

    /** Pauses a downloaded course and checks the downloads (feedback: tell the result); resume plays on after it. */
    fun reloadPlayer(feedback: Boolean, resume: Boolean) {
        if (mediaConfig?.isDownload == true && isPlaying()) {
            pause()
        }
        resumeAfterDownloadCheck = resume && mediaConfig?.isDownload == true
        recordManager.checkDownloadValidity(feedback)
    }

    /** From LessonRecordManager: the downloads were checked, the offline time starts again. */
    fun onDownloadValidChecked(validData: List<DownloadValidResponseBean.DataBean>?) {
        SpUtils.put("DOWNLOAD_USE_TIME", 0)
        SpUtils.put("DOWNLOAD_BREAK_LEARN", false)
        // a course the check has just locked stays paused
        val locked = validData?.any { it.courseGoodsId == getCourseGoodsId() && it.lock == "1" } == true
        if (resumeAfterDownloadCheck) {
            resumeAfterDownloadCheck = false
            if (!locked) handler.post { play() }
        }
    }

    // ---- the next course ----

    /** From LessonRecordManager: the next course's detail arrived; its explanation plays on. */
    fun onNextCourseLoaded(detail: LessonDetailBean) {
        val data = detail.data ?: return
        pendingCourse = null
        nextCourseRetries = 0
        lessonDetail = detail
        val manager = playlist ?: MediaPlaylistManager().also {
            it.setAlbumId(albumId)
            it.updateCourseList(ArrayList(courseList))
            adoptPlaylist(it)
        }
        manager.setCourseId(data.courseGoodsId)
        manager.cacheLessonDetail(detail)
        val explain = manager.mediaConfigs[AudioDataBuilder.TYPE_EXPLAIN]
        if (explain != null && !TextUtils.isEmpty(explain.url)) {
            explain.currentPosition = 0
            manager.setCurrentMedia(explain)
            load(explain)
            if (playAfterCourseLoad) {
                play()
            }
        }
        playAfterCourseLoad = false
        notifyListeners { it.onCourseChange(detail) }
    }

    /** From LessonRecordManager: the next course could not be loaded; a showing screen retries, else the player. */
    fun onNextCourseFailed() {
        val course = pendingCourse ?: return
        if (foreground) {
            EventBus.getDefault().post("EVENT_AUDIO_PLAYER_DATA_ERROR")
        } else if (nextCourseRetries < NEXT_COURSE_RETRIES) {
            nextCourseRetries++
            handler.postDelayed({ if (pendingCourse === course) requestCourse(course) }, 3000)
        }
    }

    /** From LessonRecordManager: an upload of learning records ended. */
    fun onLearnRecordUploaded() {
        LogUtils.d(">>>>>>>>学习记录上传结束")
    }

    private fun playNextCourse() {
        if (courseList.isEmpty()) {
            finishMedia()
            return
        }
        val current = courseList.indexOfFirst { TextUtils.equals(it.courseGoodsId, courseConfig?.courseGoodsId) }
        val nextIndex = if (PlayerState.playMode == 65560 && courseList.size > 1) {
            var index: Int
            do {
                index = random.nextInt(courseList.size)
            } while (index == current)
            index
        } else {
            (current + 1) % courseList.size
        }
        val next = courseList[nextIndex]
        if (nextIndex == current) {
            // a one-course list starts over
            seekTo(0)
            play()
            return
        }
        pendingCourse = next
        nextCourseRetries = 0
        playAfterCourseLoad = true
        engine.pause()
        notifyListeners { it.onLoadingNewCourse(albumId, next) }
        requestCourse(next)
    }

    private fun requestCourse(course: CourseListBean.DataBean) {
        val downloaded = downloadedCourses.firstOrNull { TextUtils.equals(it.courseGoodsId, course.courseGoodsId) }
        if (downloaded != null) {
            val detail = try {
                Gson().fromJson(CryptoUtils.decrypt(downloaded.json), LessonDetailBean::class.java)
            } catch (e: RuntimeException) {
                null
            }
            if (detail?.data != null) {
                if ("1" == downloaded.lock) detail.data.canListen = "0"
                handler.post { onNextCourseLoaded(detail) }
            } else {
                handler.post { onNextCourseFailed() }
            }
            return
        }
        recordManager.requestNextCourse(albumId, course)
    }

    // ---- internals ----

    private fun isCourseMedia(config: MediaConfigBean?): Boolean =
        config != null && config.type >= AudioDataBuilder.TYPE_EXPLAIN && config.type <= AudioDataBuilder.TYPE_PREVIEW_ADVANCES

    private fun adoptPlaylist(manager: MediaPlaylistManager) {
        playlist = manager
        playlistCreatedTime = manager.createdTime
        albumId = manager.albumId
        courseList.clear()
        courseList.addAll(manager.courseList)
    }

    private fun rememberCourseMedia(config: MediaConfigBean) {
        if (!isCourseMedia(config)) return
        courseConfig = config
        interruptedConfig = null
        if (config.type != AudioDataBuilder.TYPE_EXPLAIN) previewConfig = config
    }

    /** Loads a media into the engine at its position; a short media over a course media keeps that for resuming. */
    private fun load(config: MediaConfigBean) {
        finishSegment()
        handler.removeCallbacks(stepRunnable)
        stepPaused = false
        val current = mediaConfig
        if (current != null && current !== config && isCourseMedia(current) && !isCourseMedia(config)) {
            interruptedConfig = current
            interruptedPosition = current.currentPosition
            interruptedWhilePlaying = engine.isPlaying
            engine.pause()
        }
        if (config.currentRepeat < 1) config.currentRepeat = 1
        mediaConfig = config
        rememberCourseMedia(config)
        lastPoint = -1
        if (!TextUtils.equals(listenedAudioId, config.audioId)) {
            listenedPoints.clear()
            listenedAudioId = config.audioId
        }
        if (!TextUtils.isEmpty(config.url)) {
            engine.setDataSourceAndSeek(config.url, config.currentPosition.toLong())
        }
        config.currentParagraph = -1
        updateParagraph(config.currentPosition)
        announce(config)
    }

    private fun announce(config: MediaConfigBean) {
        if (!isCourseMedia(config)) return
        for (callback in playbackCallbacks) {
            callback.setMediaConfig(config)
        }
    }

    /** Follows the step (paragraph) the position is in, and what the previous and next buttons can do. */
    private fun updateParagraph(position: Int) {
        val config = mediaConfig ?: return
        val actions = config.actionList
        if (actions.isNullOrEmpty()) return
        val index = AudioDataBuilder.findActionIndex(actions, position)
        if (index == config.currentParagraph) return
        config.currentActionIndex = index
        config.currentParagraph = index
        stepDoneIndex = -1
        config.currentParagraphOriginal = actions[index].paragraph
        config.currentRepeat = 1
        notifyListeners {
            it.onParagraphChange(index, actions.size)
            it.setLastButtonEnable(index > 0)
            it.setNextButtonEnable(index < actions.size - 1)
        }
        for (callback in playbackCallbacks) {
            callback.onPlayIndexChange(index, actions.size)
        }
    }

    /** The preview's learning steps: at a sentence's end it is played again after a pause, or the next one follows. */
    private fun checkSteps(position: Int) {
        val config = mediaConfig ?: return
        if (!advancesEnabled || config.type != AudioDataBuilder.TYPE_PREVIEW_ADVANCES || stepPaused) return
        val actions = config.actionList
        if (actions.isNullOrEmpty()) return
        val index = config.currentActionIndex
        if (index < 0 || index >= actions.size || index == stepDoneIndex) return
        val action = actions[index]
        if (position < action.endMs) return
        if (config.currentRepeat < config.repeat) {
            val pauseMs = if (config.currentRepeat == 1 && config.firstDelay > 0) config.firstDelay else config.delay
            config.currentRepeat = config.currentRepeat + 1
            holdStep(pauseMs)
            return
        }
        stepDoneIndex = index
        notifyListeners { it.onParagraphEnd() }
        if (!config.isSuccessively && index < actions.size - 1) {
            // waits at the next sentence for the user
            pause()
            seekTo(actions[index + 1].startMs)
        }
    }

    private fun holdStep(pauseMs: Int) {
        stepPaused = true
        engine.pause()
        handler.postDelayed(stepRunnable, pauseMs.toLong())
    }

    private fun continueSteps() {
        val config = mediaConfig ?: return
        if (!stepPaused) return
        stepPaused = false
        val actions = config.actionList
        val index = config.currentActionIndex
        if (actions != null && index >= 0 && index < actions.size) {
            val repeat = config.currentRepeat
            engine.seekTo(actions[index].startMs.toLong())
            config.currentRepeat = repeat
        }
        engine.play()
    }

    /** Counts the 10 s stretches of the course media listened to; more of them is a new learning state. */
    private fun markListened(position: Int) {
        val config = mediaConfig ?: return
        if (!isCourseMedia(config) || position <= 0) return
        val point = position / 10000
        if (point == lastPoint) return
        lastPoint = point
        val counts = config.uploadPointCounts
        if (counts != null && point < counts.size) counts[point]++
        if (listenedPoints.add(point)) {
            val size = listenedPoints.size
            notifyListeners { it.onLearnStateChange(size - 1, size) }
        }
    }

    private fun startSegment() {
        val config = mediaConfig ?: return
        if (segment != null || !isCourseMedia(config)) return
        segment = LessonRecordBean.UserActionBean()
        segmentStart = SystemClock.elapsedRealtime()
        segmentConfig = config
    }

    /** Ends the listened stretch under way: it becomes a learning record, stored and sent. */
    private fun finishSegment() {
        val action = segment ?: return
        val config = segmentConfig
        segment = null
        segmentConfig = null
        val seconds = ((SystemClock.elapsedRealtime() - segmentStart) / 1000).toInt()
        if (config == null || seconds <= 0) return
        action.duration = seconds
        if (config.isDownload) {
            addPlayTime(seconds.toFloat(), true)
        }
        if (!UserUtils.isLogin()) return
        val record = LessonRecordBean(config)
        record.recordTime = action.startTime
        record.listenRecords = arrayListOf(action)
        recordManager.uploadRecordsAsync(record)
    }

    /** Ends the media without going on: paused at its start. */
    private fun finishMedia() {
        pause()
        mediaConfig?.let {
            it.currentPosition = 0
            it.currentRepeat = 1
        }
        engine.seekTo(0)
    }

    private fun onMediaEnded() {
        val config = mediaConfig ?: return
        finishSegment()
        val type = config.type
        notifyListeners { it.onComplete(type) }
        when {
            type == AudioDataBuilder.TYPE_EXPLAIN && config.repeat == 0 -> {
                // loop mode: from the start again, a new listened stretch
                engine.seekTo(0)
                engine.play()
                startSegment()
            }
            type == AudioDataBuilder.TYPE_EXPLAIN && config.isSuccessively -> playNextCourse()
            type == AudioDataBuilder.TYPE_PREVIEW || type == AudioDataBuilder.TYPE_PREVIEW_ADVANCES -> {
                // the preview leads on to the explanation of the same course
                finishMedia()
                val explain = playlist?.mediaConfigs?.get(AudioDataBuilder.TYPE_EXPLAIN)
                if (explain != null && !TextUtils.isEmpty(explain.url) && TextUtils.equals(explain.courseGoodsId, config.courseGoodsId)) {
                    playlist?.setCurrentMedia(explain)
                    load(explain)
                    play()
                }
            }
            else -> finishMedia()
        }
    }

    private fun startNotification() {
        val context = UpWardApplication.getInstance()
        try {
            NotificationPlayer.INSTANCE.setMediaConfig(courseConfig ?: return)
            context.startService(Intent(context, PlayerNotificationService::class.java))
        } catch (e: RuntimeException) {
            // a service can't be started from the background on Android 8+; the next play from a screen starts it
            LogUtils.d(">>>>>>>>通知栏服务未启动 $e")
        }
    }

    // ---- network ----

    override fun onNetConnected(networkType: NetworkType) {
        if (playingWhenError && isRetryEnabled() && !isPrepared()) {
            playingWhenError = false
            engine.retryAfterError()
            play()
        }
        refresh()
    }

    override fun onNetDisconnected() {
    }

    /** What the engine reports, turned into the player's state and passed on to the listeners. */
    private object EngineCallback : AudioPlayerManager.AudioPlayerCallback {
        override fun onError(eventTime: ExoPlaybackException) {
            playingWhenError = segment != null
            finishSegment()
            LogUtils.d(">>>>>>>>播放出错 $eventTime")
            if (mediaConfig?.isDownload != true && !NetworkUtils2.isConnected()) {
                ToastUtils2.show(UpWardApplication.getInstance(), UpWardApplication.getInstance().getString(R.string.network_not_wrong))
            }
        }

        override fun onSeek(seek: Int, finish: Boolean) {
            val config = mediaConfig ?: return
            config.currentPosition = seek
            notifyListeners { it.onPlayProgress(seek) }
            if (!finish) {
                // the sentence that ends is checked before the position moves the paragraph on
                checkSteps(seek)
                markListened(seek)
            }
            if (!stepPaused) updateParagraph(seek)
        }

        override fun onBufferedProgress(bufferedDuration: Int) {
            notifyListeners { it.onBufferedProgress(bufferedDuration) }
        }

        override fun onDuration(duration: Int) {
            val config = mediaConfig
            if (config != null) {
                config.duration = duration
                val points = duration / 10000 + 1
                if (config.uploadPointCounts == null || config.uploadPointCounts.size != points) {
                    config.uploadPointCounts = IntArray(points)
                }
            }
            notifyListeners { it.onDuration(duration) }
        }

        override fun onLoading(loading: Boolean) {
            notifyListeners { it.onLoading(loading) }
        }

        override fun onPlayComplete() {
            onMediaEnded()
        }

        override fun onPlayStatusChange(playing: Boolean) {
            if (stepPaused) return
            if (playing) {
                startSegment()
                if (isCourseMedia(mediaConfig)) startNotification()
            } else {
                finishSegment()
            }
            notifyListeners { it.onPlayStatusChange(playing) }
            for (callback in playbackCallbacks) {
                callback.onPlayStatusChange(playing)
            }
        }
    }
}
