package ru.syvario.android.cashbox.drivers.scanner.mspos

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool

/**
 * Короткие звуки сканера (звуковой сигнал при считывании кода)
 * @param maxStreams - сколько звуков может звучать одновременно
 */
class SoundUtils(private val context: Context, maxStreams: Int) {
    private val soundPool = SoundPool.Builder().setMaxStreams(maxStreams).build()

    // Index chosen by the caller -> id of the loaded sound in soundPool
    private val sounds = HashMap<Int, Int>()

    fun putSound(index: Int, resId: Int) {
        sounds[index] = soundPool.load(context, resId, 1)
    }

    /**
     * @param loop - число повторов после первого проигрывания (-1 - без конца)
     */
    fun playSound(index: Int, loop: Int) {
        val soundId = sounds[index] ?: return
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() /
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        soundPool.play(soundId, volume, volume, 1, loop, 1f)
    }

    fun release() {
        soundPool.release()
        sounds.clear()
    }
}
