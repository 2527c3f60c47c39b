/*
 * Holds the ranking list's header: three podium slots, each a HeaderItem, over a podium image
 * chosen by page type. refresh hands the first three ranked entries to slots 1, 2 and 3 in order.
 */
package com.evleria.app.module.ranking;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evleria.app.R;

import java.util.List;

public class RankHeaderItemHolder extends BaseItemHolder {

    private HeaderItem item1;
    private HeaderItem item2;
    private HeaderItem item3;

    @BindView(R.id.rank_header_podium)
    ImageView rankHeaderPodium;

    public RankHeaderItemHolder(View itemView, int pageType) {
        super(itemView);
        // Each slot binds the views inside its own sub-layout, so the three slots use the same
        // view ids without clashing.
        View item1View = itemView.findViewById(R.id.rank_header_item1);
        this.item1 = new HeaderItem(item1View, 1);
        View item2View = itemView.findViewById(R.id.rank_header_item2);
        this.item2 = new HeaderItem(item2View, 2);
        View item3View = itemView.findViewById(R.id.rank_header_item3);
        this.item3 = new HeaderItem(item3View, 3);
        ButterKnife.bind(this, itemView);
        int bgRes = 0;
        // Page types 0 to 3 choose a podium image. Any other value leaves 0, which clears the
        // image.
        switch (pageType) {
            case 0:
                bgRes = R.drawable.ic_rank_header_podium1;
                break;
            case 1:
                bgRes = R.drawable.ic_rank_header_podium2;
                break;
            case 2:
                bgRes = R.drawable.ic_rank_header_podium3;
                break;
            case 3:
                bgRes = R.drawable.ic_rank_header_podium4;
                break;
        }
        rankHeaderPodium.setImageResource(bgRes);
    }



    /**
     * The list needs at least three entries. The adapter shows the header only when that holds.
     */
    public void refresh(List<RankItemBean> list){
        item1.refresh(list.get(0));
        item2.refresh(list.get(1));
        item3.refresh(list.get(2));
    }


}
