/*
 * Builds the holder for each home list view type by inflating that type's row layout against the
 * parent without attaching it. The type numbers match the delegates' getViewType values: 0
 * speakers, 1 exhibitors, 2 sessions, 3 government, 4 visitors and 5 social. Each holder looks up
 * its child views once in its constructor, and the delegates bind data and listeners to those
 * public fields.
 */
package bd.com.etl.digitalworld2017.home;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.R;

public class ViewHolderFactory {

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Any viewType outside 0 to 5 matches no case, so null is returned.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                // attachToRoot is false because RecyclerView attaches the row itself; passing the
                // parent still gives the row the parent's layout params.
                holder = new SpeakersHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_speakers_type_row, parent, false));
                break;
            case 1:
                holder = new ExhibitorsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_exibitors_row_type, parent, false));
                break;
            case 2:
                holder = new SessionsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_session_type_row, parent, false));
                break;
            case 3:
                holder = new GovernmentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_gov_row_type, parent, false));
                break;
            case 4:
                holder = new VisitorsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_visitors_row_type, parent, false));
                break;
            case 5:
                holder = new SocialHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_social_type_row, parent, false));
                break;
        }
        return holder;
    }

    public static class SpeakersHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RecyclerView recyclerView;
        /**
         * The tap target that SpeakersDelegate uses to open the full speaker list.
         */
        public TextView moreLabel;

        public SpeakersHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtHomeSpeakersTitle);
            recyclerView = itemView.findViewById(R.id.rvHomeSpeakers);
            moreLabel = itemView.findViewById(R.id.txtSpeakersMore);
        }
    }

    public static class ExhibitorsHolder extends RecyclerView.ViewHolder {

        /**
         * The whole card is the tap target that ExhibitorsDelegate binds.
         */
        public CardView cardView;

        public ExhibitorsHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardHomeExibitors);
        }
    }

    public static class SessionsHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RecyclerView recyclerView;
        public TextView moreLabel;

        public SessionsHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtHomeSessionTitle);
            recyclerView = itemView.findViewById(R.id.rvHomeSession);
            moreLabel = itemView.findViewById(R.id.txtSessionsMore);
        }
    }

    public static class GovernmentHolder extends RecyclerView.ViewHolder {

        public CardView cardView;

        public GovernmentHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardHomeGov);
        }
    }

    /**
     * Holds only its root view; no child views are looked up.
     */
    public static class VisitorsHolder extends RecyclerView.ViewHolder {
        public VisitorsHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SocialHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RecyclerView recyclerView;
        public TextView moreLabel;

        public SocialHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.txtHomeSocialTitle);
            recyclerView = itemView.findViewById(R.id.rvHomeSocial);
            moreLabel = itemView.findViewById(R.id.txtSocialMore);
        }
    }
}
