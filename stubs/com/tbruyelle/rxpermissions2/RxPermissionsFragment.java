// Part of the RxPermissions 2 stand-in (com.tbruyelle.rxpermissions2): a view-less fragment added
// to the asking activity or fragment, which asks the platform for permissions and receives the
// answers in onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class RxPermissionsFragment extends Fragment {
    interface ResultListener {
        void onResult(List<Permission> permissions);
    }

    private final SparseArray<ResultListener> pending = new SparseArray<>();
    private int nextCode = 1;

    void request(String[] permissions, ResultListener listener) {
        int code = nextCode;
        // Codes cycle from 1 to 255 (255 % 255 + 1 gives 1), one per waiting request, whereas the
        // library itself sends every request under a single fixed code.
        nextCode = nextCode % 0xff + 1;
        pending.put(code, listener);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ResultListener listener = pending.get(requestCode);
        if (listener == null) return;
        pending.remove(requestCode);
        List<Permission> result = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            result.add(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        listener.onResult(result);
    }
}
