/*
 * Connects a grid of faces to a comment EditText; both views are looked up among this layout's
 * children. initData takes the face codes from FaceConversion, and FaceAdapter fills the grid with
 * one image per code. A tap on a cell replaces the EditText's current selection with that cell's
 * code. initData must run after the children are inflated and before any tap, because the list,
 * the EditText and the converter stay null until then.
 */
package com.ralsatix.dyd.views.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytetor.personal.R;
import com.ralsatix.dyd.util.emoji.FaceConversion;

import java.util.List;

/**
 * The comment bar with its face picker: a tap on a face in the grid (gv_face_list) writes the
 * face's code into the comment box (et_topic_edit_comment) at the cursor.
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
    private static final String TAG = "FaceRelativeLayout";

    private EditText mEtComment;
    private FaceConversion mFaceConversion;
    private List<String> mFaceCodes;

    public FaceRelativeLayout(Context context) {
        super(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initData(FaceConversion faceConversion) {
        mFaceConversion = faceConversion;
        mFaceCodes = faceConversion.getFaceCodes();
        // findViewById only searches this layout's subtree, so both ids must belong to its
        // children; a missing id leaves null and fails at the next line or on the first tap.
        mEtComment = (EditText) findViewById(R.id.et_topic_edit_comment);
        GridView faceGrid = (GridView) findViewById(R.id.gv_face_list);
        faceGrid.setAdapter(new FaceAdapter());
        faceGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String code = mFaceCodes.get(position);
        // Selection offsets are -1 when the text has no selection, so clamping to 0 makes the code
        // go in at the start. After a backward drag the start can lie past the end, hence the
        // min/max below: with start 5 and end 2, characters 2 to 5 are replaced, and equal offsets
        // just insert at the cursor.
        int start = Math.max(mEtComment.getSelectionStart(), 0);
        int end = Math.max(mEtComment.getSelectionEnd(), 0);
        mEtComment.getText().replace(Math.min(start, end), Math.max(start, end), code);
    }

    private class FaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFaceCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return mFaceCodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are always ImageViews created below, so the cast holds; only a new
            // cell needs its scale type set.
            ImageView faceView = (ImageView) convertView;
            if (faceView == null) {
                faceView = new ImageView(getContext());
                faceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            // The image is looked up from the code on every bind, so a reused cell shows the face
            // for its new position.
            faceView.setImageResource(mFaceConversion.getFaceResId(mFaceCodes.get(position)));
            return faceView;
        }
    }
}
