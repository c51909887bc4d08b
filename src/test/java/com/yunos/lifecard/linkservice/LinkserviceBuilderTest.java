/*
 * Checks which link services LinkserviceBuilder attaches under flight, ticket and train cards, and
 * what their rows show. A stub service server runs around each test and CardApplication is the
 * application. Cards are built from CardData with JSON content and, in most tests, fetched through
 * services() and turned into rows with getView. settle() always runs 40 rounds of 50 ms (about two
 * seconds), idling the main looper each round. It is used after each first service request and
 * after building each weather row, before any text is read.
 */
package com.yunos.lifecard.linkservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.R;
import com.yunos.lifecard.TicketCard;
import com.yunos.lifecard.TrainCard;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.TemplateData;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.pass.GenericCard;
import com.yunos.lifecard.pass.helper.PassHelper;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = CardApplication.class)
public class LinkserviceBuilderTest {
    private LifeServiceServer server;

    @Before
    public void setUp() throws Exception {
        server = new LifeServiceServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A fixed wait rather than a condition, since the tests read values such as an empty
     * temperature that give no sign of completion.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Wraps a flight card in a GenericCard whose template content comes from
     * PassHelper.getHekaTPL. The card overload then requires exactly one Weather4Flight service
     * and returns its settled row.
     */
    private static android.view.View weatherRow(Context context, String city) throws Exception {
        CardData data = flight(city, "flight_s_00001");
        data.tplData = new TemplateData();
        data.tplData.content = PassHelper.getHekaTPL();
        GenericCard card = new GenericCard(context, data.card_id, data.service_id);
        card.setData(data);
        return weatherRow(context, card);
    }

    private static CardData flight(String city, String serviceId) {
        CardData data = new CardData();
        // The id carries the city, e.g. "f-Hangzhou", so each city gets its own card id.
        data.card_id = "f-" + city;
        data.service_id = serviceId;
        data.occurtime = System.currentTimeMillis();
        // arrDay is today in yyyy-MM-dd with Locale.US, keeping ASCII digits whatever the default
        // locale is.
        data.content = "{\"arrCityName\":\"" + city + "\",\"arrDay\":\""
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + "\"}";
        return data;
    }

    /** The card's link services, asked again once what the first ask started has settled. */
    private static List<LinkService> services(Context context, Card card) throws Exception {
        LinkserviceBuilder builder = LinkserviceBuilder.getInstance(context);
        builder.getLinkServiceList(card, LinkServiceBase.Style.SMALL, null);
        settle();
        return builder.getLinkServiceList(card, LinkServiceBase.Style.SMALL, null);
    }

    private static android.view.View weatherRow(Context context, Card card) throws Exception {
        List<LinkService> services = services(context, card);
        // Exactly one service is expected, and it must be a Weather4Flight.
        assertEquals(1, services.size());
        assertTrue(services.get(0) instanceof Weather4Flight);

        android.view.View row = services.get(0).getView(context);
        // Settling after getView gives the row time to fill in from the server before its text
        // views are read.
        settle();
        return row;
    }

    @Test
    public void weatherRowUnderFlightCardShowsServerForecastOfItsCity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.view.View row = weatherRow(context, "Hangzhou");
        assertEquals("Hangzhou", ((TextView) row.findViewById(R.id.weather_service_arrCity)).getText().toString());
        // Only checks that "20" appears somewhere in the temperature text, not its full format.
        assertTrue(((TextView) row.findViewById(R.id.weather_service_wendu)).getText().toString().contains("20"));
        row = weatherRow(context, "Atlantis");
        // A city the server has no forecast for must leave the temperature empty rather than
        // throw.
        assertEquals("", ((TextView) row.findViewById(R.id.weather_service_wendu)).getText().toString());
    }

    @Test
    public void weatherRowUnderBuiltInFlightTicketShowsForecastOfItsArrivalCity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same flight content goes under a different service id and a TicketCard; its weather
        // row must still read the arrival city from arrCityName.
        CardData data = flight("Hangzhou", "CZZED84DDKJMETQIOCHR");
        TicketCard card = new TicketCard(context, data.card_id, data.service_id);
        card.setData(data);
        android.view.View row = weatherRow(context, card);
        assertEquals("Hangzhou", ((TextView) row.findViewById(R.id.weather_service_arrCity)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.weather_service_wendu)).getText().toString().contains("20"));
    }

    @Test
    public void trainCardOffersTimerWeatherAndSmsRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CardData data = new CardData();
        data.card_id = "t1";
        data.service_id = "CZB719HY8ASF6JO8CAMQ";
        data.occurtime = System.currentTimeMillis() + 3600 * 1000L;
        // site_end_index 1 picks the second stop, Beijing, as the journey's end.
        data.content = "{\"stops\":[{\"city\":\"Hangzhou\"},{\"city\":\"Beijing\"}],\"site_end_index\":1}";
        TrainCard card = new TrainCard(context, data.card_id, data.service_id);
        card.setData(data);

        List<LinkService> services = services(context, card);
        assertEquals(3, services.size());
        assertTrue(services.get(0) instanceof TrainTimer);
        assertTrue(services.get(1) instanceof Weather4Train);
        // The third service is identified only by its name.
        assertEquals("SmsShare", ((LinkServiceBase) services.get(2)).getName());
        android.view.View row = services.get(0).getView(context);
        // The timer row's point text must begin with the taxi_predict_arrival_time string.
        assertTrue(((TextView) row.findViewById(R.id.point)).getText().toString()
                .startsWith(context.getString(R.string.taxi_predict_arrival_time)));
    }

    @Test
    public void trainTimerRowShowsThatTheTrainHasNotLeftYet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CardData data = new CardData();
        data.card_id = "t2";
        data.service_id = "CZB719HY8ASF6JO8CAMQ";
        // Departure is two hours ahead. The date and time strings are formatted from the same Date
        // in the default locale, so they agree with occurtime.
        Date start = new Date(System.currentTimeMillis() + 2 * 3600 * 1000L);
        data.occurtime = start.getTime();
        data.content = "{\"date\":\"" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(start)
                + "\",\"time\":\"" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(start)
                + "\",\"stops\":[{\"city\":\"Hangzhou\"},{\"city\":\"Beijing\",\"running_time\":300}],\"site_end_index\":1}";
        TrainCard card = new TrainCard(context, data.card_id, data.service_id);
        card.setData(data);

        android.view.View row = services(context, card).get(0).getView(context);
        TextView info = (TextView) row.findViewById(R.id.info);
        // The info text must be the train_unbegin string and visible.
        assertEquals(context.getString(R.string.train_unbegin), info.getText().toString());
        assertEquals(android.view.View.VISIBLE, info.getVisibility());
    }

    @Test
    public void middleRowNamesItsProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CardData data = flight("Hangzhou", "flight_s_00001");
        GenericCard card = new GenericCard(context, data.card_id, data.service_id);
        card.setData(data);
        // Builds one service directly from a JSON description under the id "m1", bypassing the
        // service list.
        LinkServiceBase mid = LinkserviceBuilder.getInstance(context).getLinkService(card, "m1",
                new org.json.JSONObject("{\"titleText\":\"Gift\",\"ispname\":\"Acme\",\"img\":\"\",\"url\":\"http://x/\"}"), null);

        android.view.View row = mid.getView(context);
        // The bottom title is the linkservice_bottom_title string followed directly by the ispname
        // value, with no separator.
        assertEquals(context.getString(R.string.linkservice_bottom_title) + "Acme",
                ((TextView) row.findViewById(R.id.linkservice_mid_bottom_title)).getText().toString());
    }
}
