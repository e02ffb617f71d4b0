/*
 * Holds a fixed list of thirteen partner logo image URLs, all on one host, mixing PNG and JPEG
 * files, so whatever loads them has to handle both formats.
 */
package bd.com.etl.digitalworld2017.util;

public class PartnerLogos {

    /**
     * Nothing here pairs a URL with a partner name, so an entry is referred to only by its index,
     * from 0 to 12, and the list order is the only ordering.
     */
    public static final String[] PARTNER_LOGO_URLS                      = {

            "https://www.conference.example/assets/images/partner/bdson.png",

            "https://www.conference.example/assets/images/partner/dhakafost.png",

            "https://www.conference.example/assets/images/partner/vcpeab.png",

            "https://www.conference.example/assets/images/partner/women.png",

            "https://www.conference.example/assets/images/partner/Bangladesh-ICT-innovation-Forum-Final.png",

            "https://www.conference.example/assets/images/partner/bacco.jpg",

            "https://www.conference.example/assets/images/partner/bijf.jpg",

            "https://www.conference.example/assets/images/partner/bold.jpg",

            "https://www.conference.example/assets/images/partner/bwit.jpg",

            "https://www.conference.example/assets/images/partner/cto.jpg",

            "https://www.conference.example/assets/images/partner/ecab.jpg",

            "https://www.conference.example/assets/images/partner/ispab.jpg",

            "https://www.conference.example/assets/images/partner/bcs.png"
    };


}
