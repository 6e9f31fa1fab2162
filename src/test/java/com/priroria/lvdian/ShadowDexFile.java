package com.priroria.lvdian;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;

import dalvik.system.DexFile;

/**
 * The host's part of ARouter's route discovery: on a device ARouter lists the classes of the app's
 * dex files; on the JVM there are none, so this shadow lists the classes of ARouter's route package
 * found in the class path's folders (target/classes holds the app's route tables and arouter-api's own).
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    /**
     * No file is opened and fileName is ignored, because entries() reads the class path instead.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) throws IOException {
        // The paths and flags are ignored. The DexFile made here goes through the empty
        // constructor above.
        return new DexFile(sourcePathName);
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        // The TreeSet keeps the names sorted and lists a class once, even when it appears under
        // more than one class-path root.
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources(ROUTES);
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            // Only folder roots are read, so route classes packed in a jar are not listed.
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.getPath()).listFiles();
                // listFiles gives null when the path is not a readable folder. Only direct
                // children are listed, not subfolders.
                for (File f : files == null ? new File[0] : files) {
                    add(names, ROUTES + "/" + f.getName());
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void add(TreeSet<String> names, String path) {
        if (path.startsWith(ROUTES + "/") && path.endsWith(".class")) {
            // For example, ROUTES + "/X.class" becomes "com.alibaba.android.arouter.routes.X".
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }

    @Implementation
    protected void close() {
    }
}
