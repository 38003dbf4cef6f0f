/*
 * Renders a grouped record timeline in one RecyclerView from a flat list of mixed entities. Type 0
 * rows are MedicalRecordsBean headers showing a year-month. Type 1 rows are MonthsBean entries
 * showing date, time, a source badge, text fields and up to four thumbnails. convert casts each
 * item by its view type, so an entity's type must match its class. Tapping an entry sends its bean
 * to ItemLister, and tapping a thumbnail opens ImageViewActivity.
 */
package io.dcloud.H594625D9.di.http.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.common.ImageViewActivity;
import io.dcloud.H594625D9.di.http.model.MedicalRecordsBean;
import io.dcloud.H594625D9.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MedicalRecordsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    Context mContext;

    /**
     * Optional; entry taps are ignored while it is null.
     */
    private ItemLister lister;
    public void setLister(ItemLister l){
        this.lister = l;
    }

    public MedicalRecordsAdapter(Context context) {
        // Passing null starts the adapter without data.
        super(null);
        this.mContext = context;
        // These ints must equal what each MultiItemEntity returns as its item type: 0 for header
        // beans, 1 for MonthsBean entries.
        addItemType(0, R.layout.item_mr_lv0);
        addItemType(1, R.layout.item_mr_lv1);
    }


    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                MedicalRecordsBean record = (MedicalRecordsBean) item;
                helper.setText(R.id.tv_date_year,""+record.getYearMonth());
                break;
            case 1:
                MedicalRecordsBean.MonthsBean bean = (MedicalRecordsBean.MonthsBean) item;
                helper.setText(R.id.tv_date_day, ""+bean.getRcdTimeD());
                helper.setText(R.id.tv_date_time, ""+bean.getRcdTimeHm());
                View iv_edit = helper.getView(R.id.iv_edit);
                TextView tv_type = helper.getView(R.id.tv_type);
                int type = bean.getType();
                // The badge follows the record's source: 0 reads 患者上传 (patient upload) and 1 reads
                // 系统保存处方 (system-saved prescription), both hiding the edit icon. 2 reads 医生上传
                // (doctor upload) and shows the edit icon. Each case sets its own text colour and
                // background. Any other type value changes neither view, so those views keep what
                // the row last showed.
                switch (type){
                    case 0:
                        iv_edit.setVisibility(View.GONE);
                        tv_type.setVisibility(View.VISIBLE);
                        tv_type.setText("患者上传");
                        tv_type.setTextColor(ContextCompat.getColor(mContext, R.color.xh_element_auxiliary_color_yellow));
                        tv_type.setBackgroundResource(R.drawable.hd_type_bg_03);
                        break;
                    case 1:
                        iv_edit.setVisibility(View.GONE);
                        tv_type.setVisibility(View.VISIBLE);
                        tv_type.setText("系统保存处方");
                        tv_type.setTextColor(ContextCompat.getColor(mContext, R.color.xh_element_txt_red));
                        tv_type.setBackgroundResource(R.drawable.hd_type_bg_01);
                        break;
                    case 2:
                        tv_type.setText("医生上传");
                        tv_type.setTextColor(ContextCompat.getColor(mContext, R.color.xh_element_txt_blue));
                        tv_type.setBackgroundResource(R.drawable.hd_type_bg_02);
                        iv_edit.setVisibility(View.VISIBLE);
                        tv_type.setVisibility(View.VISIBLE);
                        break;
                }

                helper.setText(R.id.tv_hospital, ""+bean.getHospitalName());
                helper.setText(R.id.tv_dept, ""+bean.getCustName());
                helper.setText(R.id.tv_doctor, ""+bean.getDoctorName());
                helper.setText(R.id.tv_content, ""+bean.getContent());

                // The 4-column layout manager and a fresh MRImageAdapter are set on every bind, so
                // a recycled row shows only the current entry's pictures.
                RecyclerView gridView = helper.getView(R.id.rv_pics);
                List<String> pics = bean.getFiles();
                if (!ListUtils.isEmpty(pics)){
                    gridView.setLayoutManager(new GridLayoutManager(mContext,4));
                    gridView.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    // At most four thumbnails are shown. With 6 files, subList(0,4) copies the
                    // first four into list; with 3 files, all three are copied. The copy keeps the
                    // grid adapter off the bean's own list.
                    if (pics.size()>4){
                        list.addAll(pics.subList(0,4));
                    }else {
                        list.addAll(pics);
                    }
                    MRImageAdapter adapter = new MRImageAdapter(mContext,list);
                    gridView.setAdapter(adapter);
                    adapter.setOnItemClickListener((adapt, view, position) -> {
                        // The viewer gets only the shown URLs as an array, plus the tapped index.
                        // With 6 files, tapping the third thumbnail sends "imgs" of length 4 and
                        // "pos" 2.
                        String[] urls = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            urls[i] = list.get(i);
                        }

                        // startActivity is called on mContext as given to the constructor.
                        Intent intent = new Intent(mContext, ImageViewActivity.class);
                        intent.putExtra("imgs", urls);
                        intent.putExtra("pos", position);
                        mContext.startActivity(intent);
                    });

                }else {
                    // An entry without pictures hides the whole grid.
                    gridView.setVisibility(View.GONE);
                }


                // Set on each bind so a recycled row reports its current entry; header rows get no
                // click listener here.
                helper.itemView.setOnClickListener(v -> {
                    if (lister!=null){
                        lister.onclick(bean);
                    }
                });

                break;
        }
    }

    public interface ItemLister{
        void onclick(MedicalRecordsBean.MonthsBean bean);
    }



}
