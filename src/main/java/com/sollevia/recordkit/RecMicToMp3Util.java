/*
 * Records mono 16-bit PCM from the microphone on a background thread and encodes it as it goes
 * with the jump3r LAME port into a constant 32 kbps MP3 file. start spawns the thread that runs
 * record(), whose loop reads 0.1-second chunks while the shared volatile flag stays set. stop
 * clears the flag and joins the thread, so the flush and file close have finished. Started,
 * stopped and error states are posted to the optional Handler as empty messages.
 */
package com.sollevia.recordkit;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 麦克风录音，边录边编码为 MP3（单声道 16 位，32kbps）写入文件。
 * 状态通过 Handler 通知：MSG_REC_STARTED、MSG_REC_STOPPED、MSG_ERROR
 */
public class RecMicToMp3Util {

    public static final int MSG_REC_STARTED = 1;
    public static final int MSG_REC_STOPPED = 2;
    public static final int MSG_ERROR = 3;

    private final String mFilePath;
    private final int mSampleRate;
    private final Handler mHandler;
    /**
     * Written by the caller's thread and read by the recording loop, hence volatile; record() also
     * clears it on exit so start can run again.
     */
    private volatile boolean mIsRecording = false;
    private Thread mThread;

    public RecMicToMp3Util(String filePath, int sampleRate, Handler handler) {
        mFilePath = filePath;
        mSampleRate = sampleRate;
        mHandler = handler;
    }

    /**
     * 开始录音（在子线程中）
     */
    public void start() {
        // A second start while recording is ignored.
        if (mIsRecording) {
            return;
        }
        mIsRecording = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
        mThread.start();
    }

    /**
     * 结束录音，返回时文件已写完
     */
    public void stop() {
        // The loop sees the cleared flag after its current read, at most about 0.1 s of audio
        // later.
        mIsRecording = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status instead of swallowing it.
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    private void record() {
        int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A negative value is an error code for an unsupported rate or format, reported before any
        // file is created.
        if (minBufferSize < 0) {
            mIsRecording = false;
            send(MSG_ERROR);
            return;
        }
        // 缓冲区至少一秒
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, mSampleRate * 2));
        // E.g. 16000 Hz gives 1600 samples per read.
        short[] buffer = new short[mSampleRate / 10]; // 每次读 0.1 秒
        int[] samples = new int[buffer.length];
        // LAME's worst-case output bound of 1.25 × samples + 7200 bytes; 1600 samples give 9200.
        byte[] mp3Buffer = new byte[7200 + buffer.length * 5 / 4];

        Lame lame = new Lame();
        LameGlobalFlags flags = initEncoder(lame);
        FileOutputStream output = null;
        try {
            File file = new File(mFilePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            output = new FileOutputStream(file);
            // Throws IllegalStateException if the AudioRecord failed to initialise, which the
            // catch turns into MSG_ERROR.
            audioRecord.startRecording();
            send(MSG_REC_STARTED);
            while (mIsRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    send(MSG_ERROR);
                    // The flush still runs after this break, so MSG_REC_STOPPED follows the
                    // MSG_ERROR.
                    break;
                }
                // 编码器的整型输入为 32 位，16 位采样左移到高位
                for (int i = 0; i < read; i++) {
                    // E.g. sample 1000 becomes 65536000; negative samples keep their sign.
                    samples[i] = buffer[i] << 16;
                }
                // Mono passes the same array as left and right, and only the first read samples
                // are encoded; a result of 0 means LAME is still buffering.
                int encoded = lame.lame_encode_buffer_int(flags, samples, samples, read, mp3Buffer, 0, mp3Buffer.length);
                if (encoded > 0) {
                    output.write(mp3Buffer, 0, encoded);
                }
            }
            // Emits frames still held in the encoder, the end of the recording.
            int flushed = lame.lame_encode_flush(flags, mp3Buffer, 0, mp3Buffer.length);
            if (flushed > 0) {
                output.write(mp3Buffer, 0, flushed);
            }
            send(MSG_REC_STOPPED);
        } catch (IOException | IllegalStateException e) {
            send(MSG_ERROR);
        } finally {
            mIsRecording = false;
            // AudioRecord.stop is only valid while recording; release then frees the microphone in
            // every case.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            lame.lame_close(flags);
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    send(MSG_ERROR);
                }
            }
        }
    }

    // jump3r 的各模块相互引用，按 LAME 的方式连接后初始化编码参数
    private LameGlobalFlags initEncoder(Lame lame) {
        GainAnalysis gainAnalysis = new GainAnalysis();
        BitStream bitStream = new BitStream();
        Presets presets = new Presets();
        QuantizePVT quantizePVT = new QuantizePVT();
        Quantize quantize = new Quantize();
        VBRTag vbrTag = new VBRTag();
        Version version = new Version();
        ID3Tag id3Tag = new ID3Tag();
        Reservoir reservoir = new Reservoir();
        Takehiro takehiro = new Takehiro();
        MPGLib mpgLib = new MPGLib();
        Interface mpgInterface = new Interface();
        Common common = new Common();
        lame.setModules(gainAnalysis, bitStream, presets, quantizePVT, quantize, vbrTag, version, id3Tag, mpgLib);
        bitStream.setModules(gainAnalysis, mpgLib, version, vbrTag);
        id3Tag.setModules(bitStream, version);
        presets.setModules(lame);
        quantize.setModules(bitStream, reservoir, quantizePVT, takehiro);
        quantizePVT.setModules(takehiro, reservoir, lame.enc.psy);
        reservoir.setModules(bitStream);
        takehiro.setModules(quantizePVT);
        vbrTag.setModules(lame, bitStream, version);
        mpgLib.setModules(mpgInterface, common);
        mpgInterface.setModules(vbrTag, common);

        // lame_init comes first, and the fields must be set before lame_init_params derives the
        // encoder settings from them.
        LameGlobalFlags flags = lame.lame_init();
        flags.num_channels = 1;
        flags.in_samplerate = mSampleRate;
        flags.out_samplerate = mSampleRate;
        flags.mode = MPEGMode.MONO;
        flags.VBR = VbrMode.vbr_off;
        flags.brate = 32;
        flags.quality = 5;
        id3Tag.id3tag_init(flags);
        // Set after id3tag_init so no ID3 tag is written automatically.
        flags.write_id3tag_automatic = false;
        flags.bWriteVbrTag = false; // 边录边写，不回头补写 VBR 信息帧
        flags.findReplayGain = false;
        lame.lame_init_params(flags);
        return flags;
    }

    private void send(int what) {
        // The Handler may be null; messages are then dropped.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }
}
