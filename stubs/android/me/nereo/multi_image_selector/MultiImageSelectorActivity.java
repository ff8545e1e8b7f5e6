/*
 * Stand-in for MultiImageSelectorActivity of the multi-image-selector library
 * (me.nereo.multi_image_selector), which no registry serves. A small working picker: it lists the
 * image files on external storage, lets the user take up to "max_select_count" of them (one in
 * "select_count_mode" 0) and returns their paths as the "select_result" String ArrayList.
 * "show_camera" is accepted and ignored: this picker offers no camera.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks image files from the device's storage.
 */
public class MultiImageSelectorActivity extends Activity {
    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_SELECT_MODE = "select_count_mode";
    private static final String EXTRA_RESULT = "select_result";
    private static final int MODE_SINGLE = 0;
    private static final int MAX_DEPTH = 6;
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private final List<File> mImages = new ArrayList<File>();
    private int mMaxCount;
    private boolean mSingle;
    private ListView mListView;
    private Button mDoneBtn;
    private TextView mEmptyTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingle = getIntent().getIntExtra(EXTRA_SELECT_MODE, 1) == MODE_SINGLE;
        mMaxCount = mSingle ? 1 : Math.max(1, getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9));
        setContentView(buildViews());

        final File root = Environment.getExternalStorageDirectory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> found = new ArrayList<File>();
                // Images are found by walking external storage directly, at most MAX_DEPTH levels
                // deep and skipping names that start with a dot. They are newest first and shown
                // as a text list of file paths. The library's picker instead reads images from the
                // media store and shows thumbnails, so images it would list outside this tree or
                // deeper are not offered here.
                scan(root, 0, found);
                Collections.sort(found, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImages(found);
                    }
                });
            }
        }).start();
    }

    private View buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mDoneBtn = new Button(this);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        bar.addView(mDoneBtn);
        root.addView(bar);

        mEmptyTxt = new TextView(this);
        mEmptyTxt.setText("正在查找图片…");
        mEmptyTxt.setGravity(Gravity.CENTER);
        mEmptyTxt.setPadding(0, 48, 0, 48);
        root.addView(mEmptyTxt);

        mListView = new ListView(this);
        mListView.setChoiceMode(mSingle ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSingle) {
                    finishWithSelection();
                    return;
                }
                if (mListView.isItemChecked(position) && mListView.getCheckedItemCount() > mMaxCount) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + mMaxCount + "张", Toast.LENGTH_SHORT).show();
                }
                updateDoneButton();
            }
        });
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        updateDoneButton();
        return root;
    }

    private void showImages(List<File> found) {
        mImages.clear();
        mImages.addAll(found);
        mListView.setAdapter(new ArrayAdapter<File>(this,
                mSingle ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice,
                mImages));
        if (mImages.isEmpty()) {
            mEmptyTxt.setText("没有图片");
        } else {
            mEmptyTxt.setVisibility(View.GONE);
        }
        updateDoneButton();
    }

    private void updateDoneButton() {
        int count = mListView.getCheckedItemCount();
        mDoneBtn.setText("完成(" + count + "/" + mMaxCount + ")");
        mDoneBtn.setEnabled(count > 0);
    }

    private void finishWithSelection() {
        ArrayList<String> result = new ArrayList<String>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i) && checked.keyAt(i) < mImages.size()) {
                result.add(mImages.get(checked.keyAt(i)).getAbsolutePath());
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Collects image files under dir, skipping hidden entries and going at most MAX_DEPTH deep.
     */
    private static void scan(File dir, int depth, List<File> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    scan(f, depth + 1, found);
                }
            } else if (isImage(f.getName())) {
                found.add(f);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase();
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
