package allavio.bvb.screenshotcapture.AdapterFolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import allavio.bvb.screenshotcapture.ActivityFolder.WebcaptureCreationActivity;
import allavio.bvb.screenshotcapture.R;

/**
 * Grid of PDF files shown by name: a tap on the name opens it, share and delete report the path.
 */
public class Adapter_Webpdf extends RecyclerView.Adapter<Adapter_Webpdf.Holder> {

    Context cn;
    ArrayList<String> paths;
    WebcaptureCreationActivity.myinterface myinterface;

    public Adapter_Webpdf(Context context, ArrayList<String> paths, WebcaptureCreationActivity.myinterface myinterface) {
        this.cn = context;
        this.paths = paths;
        this.myinterface = myinterface;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.adapter_webpdf, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final String path = paths.get(position);
        holder.tvname.setText(new File(path).getName());

        holder.tvname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myinterface.myclick(path);
            }
        });
        holder.btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myinterface.Shareclick(path);
            }
        });
        holder.btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myinterface.Deleteclick(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvname;
        ImageView btnshare, btndelete;

        Holder(@NonNull View itemView) {
            super(itemView);
            tvname = itemView.findViewById(R.id.tvname);
            btnshare = itemView.findViewById(R.id.btnshare);
            btndelete = itemView.findViewById(R.id.btndelete);
        }
    }
}
