package com.lanleria.cleaner.forandroidre.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.adapter.FileListAdapter;
import app.util.AppConstants;
import app.util.FileTypes;

/**
 * Lists the files in storage of the type that StorageFragment sends as "file_type": "all", the
 * Download folder's files for "downloads", or the files whose extension is on the type's list. A
 * tap opens a file; its delete button deletes it.
 */
public class NexDisplayActivity extends NexAbstractEdgeToEdgeActivity {

    private static final Map<String, List<String>> EXTENSIONS = new HashMap<>();

    static {
        EXTENSIONS.put("image", AppConstants.ExtensionLists.IMAGE_EXTENSIONS);
        EXTENSIONS.put("video", AppConstants.ExtensionLists.VIDEO_EXTENSIONS);
        EXTENSIONS.put("audio", AppConstants.ExtensionLists.AUDIO_EXTENSIONS);
        EXTENSIONS.put("docs", AppConstants.ExtensionLists.DOCUMENT_EXTENSIONS);
        EXTENSIONS.put("zips", AppConstants.ExtensionLists.ARCHIVE_EXTENSIONS);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<File> files = new ArrayList<>();
    private FileListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEdgeToEdge();
        setContentView(R.layout.display);
        applyWindowInsets(R.id.y3);
        RecyclerView list = findViewById(R.id.display_files);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileListAdapter(this, files, this::openFile, this::onDeleteFile);
        list.setAdapter(adapter);

        String type = getIntent().getStringExtra(AppConstants.KEY_FILE_TYPE);
        File root = "downloads".equals(type)
                ? new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS)
                : Environment.getExternalStorageDirectory();
        // Walking the whole storage takes a while, so it runs off the main thread.
        executor.execute(() -> {
            List<File> found = new ArrayList<>();
            collect(root, EXTENSIONS.get(type), found);
            runOnUiThread(() -> {
                files.addAll(found);
                adapter.addFiles(found);
            });
        });
    }

    @Override
    protected void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    /** Adds the files under dir; with no extension list ("all", "downloads") every file counts. */
    private static void collect(File dir, @Nullable List<String> extensions, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, extensions, out);
            } else if (extensions == null
                    || extensions.contains(FileTypes.getExtension(child.getName()))) {
                out.add(child);
            }
        }
    }

    private void openFile(File file) {
        // Another app may read the file only through a content URI of the app's FileProvider.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".files", file);
        String mime = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(FileTypes.getExtension(file.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mime != null ? mime : "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.display_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    private void onDeleteFile(File file) {
        if (file.delete()) {
            files.remove(file);
            adapter.setFiles(files);
        }
    }
}
