package jalrolin.powerlak;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists the favourites that preview and preview_mob keep in "MyFav". Tapping one opens payment,
 * which fetches that consumer's bill.
 */
public class Fav_list extends AppCompatActivity {
    private ArrayList<String> consumerNumbers = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_list);
        SharedPreferences prefs = getSharedPreferences("MyFav", Context.MODE_PRIVATE);
        ArrayList<String> rows = new ArrayList<String>();
        if (prefs.getBoolean("FavList", false)) {
            // "FavList_Count" is the highest index used, so the entries are 0..count.
            int favCount = prefs.getInt("FavList_Count", -1);
            for (int i = 0; i <= favCount; i++) {
                String consumer = prefs.getString("Fav_Cons_" + i, null);
                if (consumer != null) {
                    consumerNumbers.add(consumer);
                    rows.add(consumer + "\n" + prefs.getString("Fav_Cons_Name_" + i, ""));
                }
            }
        }
        ListView list = findViewById(R.id.fav_listview);
        list.setEmptyView(findViewById(R.id.fav_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String consumer = consumerNumbers.get(position);
                // Same form as preview_mob's pay button; the island is the number's first two digits.
                Intent intent = new Intent(Fav_list.this, payment.class);
                intent.putExtra("Fav", "App_Cons=" + consumer + "&App_Isl=" + consumer.substring(0, 2) + "&App_Read=1000&");
                startActivity(intent);
            }
        });
    }
}
