/*
 * Loads frequently asked questions from the XML asset "question_data.xml" into the shared `list`
 * and shows them in `lv_question` as rows that expand and collapse. `init` must parse the asset
 * before creating the adapter, so the first layout already has the full count. The inner adapter
 * reads `list` directly, and a row click only flips the `Question` expand flags before asking the
 * adapter to rebind. As a result, at most one answer is visible at a time.
 */
package com.vellano.tao.activity;

import android.content.Context;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.gogo.taojia.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/***
 * 常见问题
 *
 */
@InjectLayer(parent = R.id.layout_common, value = R.layout.activity_feedback)
public class FeedBackActivity extends CommonActivity {
    /**
     * Filled by the injection framework from the activity_feedback layout before `init` runs.
     */
    @InjectView ListView lv_question;
    private MyQuestionAdapter mAdapter = null;
    /**
     * Shared with the adapter and filled once, during `init`. After that, only each entry's expand
     * flag changes.
     */
    private List<Question>    list     = new ArrayList<Question>();

    @InjectInit private void init() {
        setTitle(getString(R.string.setting_help));
        setRightVisiable(false);
        initQuestionData();

        mAdapter = new MyQuestionAdapter(this);
        lv_question.setAdapter(mAdapter);

        lv_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
               // Only the clicked item toggles, and every other item is forced closed. For
               // example, if row 2 is open, clicking row 2 closes it, while clicking row 4 opens 4
               // and closes 2.
               for(int i = 0;i < list.size();i ++){
            	   Question item = list.get(i);
            	   if(i == position) 
            		   item.setExpand(!item.isExpand());
            	   else
            		   item.setExpand(false);
               }
               // Rows read the expand flags in `getView`, so the change shows only after this
               // rebind.
               mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Walks the pull-parser events. A "question" start tag begins a new entry, and "name" and
     * "answer" fill the current entry. The matching "question" end tag appends the entry to `list`
     * and clears it. Try-with-resources closes the asset stream on every path.
     */
    private void initQuestionData() {
        Question myQuestion = null;
        try (InputStream is = getAssets().open("question_data.xml")) {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("question".equals(pullParser.getName())) {
                        myQuestion = new Question();
                    }
                    if ("name".equals(pullParser.getName())) {
                        // `nextText` leaves the parser on this element's end tag, so the following
                        // `next()` skips past it and the END_TAG case never sees "name" or
                        // "answer".
                        String strQuestion = pullParser.nextText();
                        myQuestion.setQuestion(strQuestion);
                    }
                    if ("answer".equals(pullParser.getName())) {
                        String strAnswer = pullParser.nextText();
                        myQuestion.setAnswer(strAnswer);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("question".equals(pullParser.getName())) {
                        list.add(myQuestion);
                        // Cleared so the next entry starts from a fresh object rather than
                        // overwriting the one just added.
                        myQuestion = null;
                    }
                    break;
                default:
                    break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            // On any parse error, entries added before the failure stay in `list`. If none were
            // added, the list view is empty.
            e.printStackTrace();
        }
    }

    public class MyQuestionAdapter extends BaseAdapter {
        private Context context;

        public MyQuestionAdapter(Context context) {
            this.context = context;
        }

        @Override public int getCount() {
            return list.size();
        }

        @Override public Object getItem(int position) {
            return list.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the `ViewHolder` stored in the view tag. Because of that
         * reuse, both branches below must always set the icon and visibility.
         */
        @Override public View getView(int position,View convertView,ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;
            if (rowView == null) {
                // Inflated with no parent, so the root layout parameters from the item layout are
                // not applied.
                rowView = LayoutInflater.from(context).inflate(R.layout.activity_feedback_item,null);
                holder = new ViewHolder(rowView);
                rowView.setTag(holder);
            } else
                holder = (ViewHolder) rowView.getTag();
            // 填充内容
            Question item = list.get(position);
            holder.tv_question.setText(item.getQuestion());
            holder.tv_answer.setText(item.getAnswer());
        	// `GONE` removes the collapsed answer from the layout entirely, so the row shrinks to
        	// just the question line.
        	if(item.isExpand()){
                holder.iv_expand.setImageDrawable(FeedBackActivity.this.getResources().getDrawable(R.drawable.icon_hidden));
        		holder.layout_answer.setVisibility(View.VISIBLE);
        	}
        	else{
                holder.iv_expand.setImageDrawable(FeedBackActivity.this.getResources().getDrawable(R.drawable.icon_expand));
        		holder.layout_answer.setVisibility(View.GONE);
        	}
            return rowView;
        }

        /**
         * Caches the four child lookups so `findViewById` runs only once per inflated row.
         */
        class ViewHolder {
            TextView     tv_question;
            TextView     tv_answer;
            ImageView    iv_expand;
            LinearLayout layout_answer;
            
            public ViewHolder(View view){
            	tv_question   = (TextView) view.findViewById(R.id.tv_question);
            	tv_answer     = (TextView) view.findViewById(R.id.tv_answer);
            	iv_expand     = (ImageView)view.findViewById(R.id.iv_expand);
            	layout_answer = (LinearLayout)view.findViewById(R.id.layout_answer);
            }
        }
    }
    
    public class Question {
    	private String  question;
    	private String  answer;
    	/**
    	 * Starts false, so every question is collapsed when the screen opens.
    	 */
    	private boolean isExpand = false;
    	
		public String getQuestion() {
			return question;
		}
		public void setQuestion(String question) {
			this.question = question;
		}
		
		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public boolean isExpand() {
			return isExpand;
		}

		public void setExpand(boolean isExpand) {
			this.isExpand = isExpand;
		}	
    }
}
