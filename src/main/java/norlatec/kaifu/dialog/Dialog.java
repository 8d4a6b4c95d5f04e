/*
 * Groups the app's untitled dialogs and one list adapter as static nested classes. Each dialog
 * subclass inflates its own layout in onCreate and exposes its views as public fields. Callers
 * attach their own listeners to those fields after the dialog has been created. Item shows its
 * options through ItemAdapter once a caller sets the adapter on its listView.
 */
package norlatec.kaifu.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import norlatec.kaifu.R;

/**
 * 应用中用到的对话框
 */
public class Dialog {

    /**
     * 选择图片：相册 / 拍照
     */
    public static class Pick extends android.app.Dialog {
        /**
         * Both fields stay null until onCreate runs, which the framework does on the first show()
         * or create(). Listeners must be attached after that, not right after the constructor.
         */
        public TextView pick, camera;

        public Pick(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This must come before setContentView, because a window feature cannot be requested
            // once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_pick);
            pick = (TextView) findViewById(R.id.pick);
            camera = (TextView) findViewById(R.id.camera);
        }
    }

    /**
     * 询问：内容 + 确定 / 取消
     */
    public static class Query extends android.app.Dialog {
        public TextView content, ok, cancel;

        public Query(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_query);
            content = (TextView) findViewById(R.id.content);
            ok = (TextView) findViewById(R.id.ok);
            cancel = (TextView) findViewById(R.id.cancel);
            // Only cancel is wired here, and it cancels the dialog. The ok view has no listener
            // until the caller sets one after show().
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
    }

    /**
     * 上传进度
     */
    public static class Progress extends android.app.Dialog {
        /**
         * Null until onCreate; the caller updates the bar and the num text while an upload runs.
         */
        public ProgressBar progress;
        public TextView num;

        public Progress(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_progress);
            progress = (ProgressBar) findViewById(R.id.progress);
            num = (TextView) findViewById(R.id.num);
        }
    }

    /**
     * 选项列表
     */
    public static class Item extends android.app.Dialog {
        public ListView listView;

        public Item(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_item);
            listView = (ListView) findViewById(R.id.listView);
        }
    }

    /**
     * 选项列表的适配器
     */
    public static class ItemAdapter extends BaseAdapter {
        /**
         * The array is kept by reference and must not be null, because getCount reads its length
         * directly.
         */
        private String[] list;

        public ItemAdapter(String[] list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int i) {
            return list[i];
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, so item-click callbacks get the same number for
            // both.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused as is and only its text is replaced. Inflating with
            // attachToRoot false lets the ListView add the row itself.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_item_row, viewGroup, false);
            }
            ((TextView) view.findViewById(R.id.text)).setText(list[i]);
            return view;
        }
    }
}
