// Stand-in for the vendor SDK's file browsing: the folders and music files on the simulated
// watch's storages, read a page at a time, deleted and played there.
package com.jieli.jl_filebrowse;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_filebrowse.bean.FileStruct;
import com.jieli.jl_filebrowse.bean.SDCardBean;
import com.jieli.jl_filebrowse.interfaces.OperatCallback;
import com.jieli.jl_rcsp.impl.RcspOpImpl;
import com.jieli.jl_rcsp.impl.SimulatedWatch;
import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.model.base.BaseError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileBrowseManager {
    /** Files read at most per page. */
    public static final int PAGE_SIZE = 10;
    public static final int ERR_NO_FILE = 1;

    /** The watch's player changed: it plays (or stopped) a file of a storage. */
    public interface MusicListener {
        void onMusicState(int devIndex, int cluster, boolean playing);
    }

    private static final FileBrowseManager instance = new FileBrowseManager();

    private final SimulatedWatch watch = SimulatedWatch.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MusicListener> musicListeners = new CopyOnWriteArrayList<>();

    private FileBrowseManager() {
        watch.addListener(new SimulatedWatch.Listener() {
            @Override
            public void onMusicState(BluetoothDevice device, int devIndex, int cluster, boolean playing) {
                for (MusicListener listener : musicListeners) listener.onMusicState(devIndex, cluster, playing);
            }
        });
    }

    public static FileBrowseManager getInstance() {
        return instance;
    }

    public void addMusicListener(MusicListener listener) {
        if (listener != null && !musicListeners.contains(listener)) musicListeners.add(listener);
    }

    public void removeMusicListener(MusicListener listener) {
        musicListeners.remove(listener);
    }

    /** One page of a folder, from offset on; a page shorter than PAGE_SIZE is the last. */
    public void browse(SDCardBean dev, int cluster, int offset, OnOperationCallback<List<FileStruct>> callback) {
        handler.post(() -> {
            if (!watch.isConnected()) {
                callback.onFailed(new BaseError(RcspOpImpl.ERR_DEVICE_NOT_CONNECTED, "Device is not connected."));
                return;
            }
            List<FileStruct> all = watch.listFolder(dev.getIndex(), cluster);
            int from = Math.min(Math.max(0, offset), all.size());
            callback.onSuccess(new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
        });
    }

    public void deleteFile(SDCardBean dev, FileStruct file, OperatCallback callback) {
        handler.post(() -> {
            if (!watch.isConnected()) {
                callback.onError(RcspOpImpl.ERR_DEVICE_NOT_CONNECTED);
            } else if (watch.deleteStorageFile(dev.getIndex(), file.getCluster())) {
                callback.onSuccess();
            } else {
                callback.onError(ERR_NO_FILE);
            }
        });
    }

    public void playFile(SDCardBean dev, FileStruct file, OperatCallback callback) {
        handler.post(() -> {
            if (watch.playFile(dev.getIndex(), file.getCluster())) {
                callback.onSuccess();
            } else {
                callback.onError(watch.isConnected() ? ERR_NO_FILE : RcspOpImpl.ERR_DEVICE_NOT_CONNECTED);
            }
        });
    }
}
