/*
 * Fills a list with RankingItem rows. Each row's background depends on the rank and on whether the
 * item is flagged as the player's own, and the row's ranking, name and score texts are then filled
 * in.
 */
package cn.solrelin.game.whatdiff.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.solrelin.game.whatdiff.R;
import cn.solrelin.game.whatdiff.entity.RankingItem;

import java.util.ArrayList;

public class RankingAdapter extends ArrayAdapter<RankingItem> {
    /**
     * Kept alongside the superclass because the same list is passed to super, so positions match
     * between the two.
     */
    private ArrayList<RankingItem> data;
    private LayoutInflater vi;
    public RankingAdapter(Context context, int textViewResourceId,ArrayList<RankingItem> data) {
        super(context, textViewResourceId,data);
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v=convertView;
        // A null item returns convertView unchanged, which may itself be null.
        RankingItem item =data.get(position);
        if(item!=null) {
            // A fresh row is inflated on every call, with no parent, so convertView is never
            // reused.
            v = vi.inflate(R.layout.rankingrow, null);
            // The ranking is stored as a string, so a non-numeric value throws
            // NumberFormatException here.
            int intRanking=Integer.parseInt(item.getRanking());
            // Rank 1 takes priority even over the self flag; other rows alternate by parity, so
            // rank 2 gets other1 and rank 3 gets other2.
            if(intRanking==1){
                v.setBackgroundResource(R.drawable.bg_first_ranking);
            }else if(item.isFlag()){
                v.setBackgroundResource(R.drawable.bg_item_self);
            }else{
                if(intRanking%2==0){
                    v.setBackgroundResource(R.drawable.bg_item_other1);
                }else{
                    v.setBackgroundResource(R.drawable.bg_item_other2);
                }
            }
            ViewHolder holder = new ViewHolder();

            holder.tvRanking = (TextView) v.findViewById(R.id.tvRanking);
            holder.tvName = (TextView) v.findViewById(R.id.tvName);
            holder.tvScore = (TextView) v.findViewById(R.id.tvScore);
            v.setTag(holder);
            // Set data into the view.
            holder.tvRanking.setText(item.getRanking());
            holder.tvName.setText(item.getName());
            holder.tvScore.setText(item.getScore());
        }
        return v;
    }

    static class ViewHolder {
        TextView tvRanking;
        TextView tvName;
        TextView tvScore;
    }
}
