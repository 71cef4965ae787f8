package com.facebook.ads;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int adSize = 2130903079;
        public static final int adSizes = 2130903080;
        public static final int adUnitId = 2130903082;
        public static final int allowShortcuts = 2130903088;
        public static final int buttonSize = 2130903131;
        public static final int circleCrop = 2130903146;
        public static final int colorScheme = 2130903164;
        public static final int contentProviderUri = 2130903182;
        public static final int corpusId = 2130903186;
        public static final int corpusVersion = 2130903187;
        public static final int defaultIntentAction = 2130903194;
        public static final int defaultIntentActivity = 2130903195;
        public static final int defaultIntentData = 2130903196;
        public static final int documentMaxAgeSecs = 2130903205;
        public static final int featureType = 2130903236;
        public static final int imageAspectRatio = 2130903263;
        public static final int imageAspectRatioAdjust = 2130903264;
        public static final int indexPrefixes = 2130903267;
        public static final int inputEnabled = 2130903269;
        public static final int layoutManager = 2130903281;
        public static final int noIndex = 2130903401;
        public static final int paramName = 2130903412;
        public static final int paramValue = 2130903413;
        public static final int perAccountTemplate = 2130903419;
        public static final int reverseLayout = 2130903444;
        public static final int schemaOrgProperty = 2130903456;
        public static final int schemaOrgType = 2130903457;
        public static final int scopeUris = 2130903458;
        public static final int searchEnabled = 2130903461;
        public static final int searchLabel = 2130903464;
        public static final int sectionContent = 2130903467;
        public static final int sectionFormat = 2130903468;
        public static final int sectionId = 2130903469;
        public static final int sectionType = 2130903470;
        public static final int sectionWeight = 2130903471;
        public static final int semanticallySearchable = 2130903475;
        public static final int settingsDescription = 2130903476;
        public static final int sourceClass = 2130903483;
        public static final int spanCount = 2130903484;
        public static final int stackFromEnd = 2130903490;
        public static final int subsectionSeparator = 2130903498;
        public static final int toAddressesSection = 2130903557;
        public static final int trimmable = 2130903567;
        public static final int userInputSection = 2130903569;
        public static final int userInputTag = 2130903570;
        public static final int userInputValue = 2130903571;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034157;
        public static final int common_google_signin_btn_text_dark_default = 2131034158;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034159;
        public static final int common_google_signin_btn_text_dark_focused = 2131034160;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034161;
        public static final int common_google_signin_btn_text_light = 2131034162;
        public static final int common_google_signin_btn_text_light_default = 2131034163;
        public static final int common_google_signin_btn_text_light_disabled = 2131034164;
        public static final int common_google_signin_btn_text_light_focused = 2131034165;
        public static final int common_google_signin_btn_text_light_pressed = 2131034166;

        private color() {
        }
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099803;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099804;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099805;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165317;
        public static final int common_google_signin_btn_icon_dark = 2131165318;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165319;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165320;
        public static final int common_google_signin_btn_icon_light = 2131165323;
        public static final int common_google_signin_btn_icon_light_focused = 2131165324;
        public static final int common_google_signin_btn_icon_light_normal = 2131165325;
        public static final int common_google_signin_btn_text_dark = 2131165327;
        public static final int common_google_signin_btn_text_dark_focused = 2131165328;
        public static final int common_google_signin_btn_text_dark_normal = 2131165329;
        public static final int common_google_signin_btn_text_light = 2131165332;
        public static final int common_google_signin_btn_text_light_focused = 2131165333;
        public static final int common_google_signin_btn_text_light_normal = 2131165334;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131230754;
        public static final int adjust_width = 2131230755;
        public static final int auto = 2131230761;
        public static final int center = 2131230781;
        public static final int contact = 2131230800;
        public static final int dark = 2131230821;
        public static final int demote_common_words = 2131230826;
        public static final int demote_rfc822_hostnames = 2131230827;
        public static final int email = 2131230840;
        public static final int html = 2131230898;
        public static final int icon_only = 2131230906;
        public static final int icon_uri = 2131230907;
        public static final int index_entity_types = 2131230910;
        public static final int instant_message = 2131230913;
        public static final int intent_action = 2131230914;
        public static final int intent_activity = 2131230915;
        public static final int intent_data = 2131230916;
        public static final int intent_data_id = 2131230917;
        public static final int intent_extra_data = 2131230918;
        public static final int item_touch_helper_previous_elevation = 2131230921;
        public static final int large_icon_uri = 2131230924;
        public static final int light = 2131230928;
        public static final int match_global_nicknames = 2131230970;
        public static final int none = 2131231053;
        public static final int normal = 2131231054;
        public static final int omnibox_title_section = 2131231085;
        public static final int omnibox_url_section = 2131231086;
        public static final int plain = 2131231097;
        public static final int radio = 2131231117;
        public static final int rfc822 = 2131231125;
        public static final int standard = 2131231217;
        public static final int text = 2131231269;
        public static final int text1 = 2131231270;
        public static final int text2 = 2131231271;
        public static final int thing_proto = 2131231278;
        public static final int toolbar = 2131231286;
        public static final int url = 2131231298;
        public static final int wide = 2131231304;
        public static final int wrap_content = 2131231307;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296263;

        private integer() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131623995;
        public static final int common_google_play_services_enable_text = 2131623996;
        public static final int common_google_play_services_enable_title = 2131623997;
        public static final int common_google_play_services_install_button = 2131623998;
        public static final int common_google_play_services_install_text = 2131623999;
        public static final int common_google_play_services_install_title = 2131624000;
        public static final int common_google_play_services_notification_ticker = 2131624002;
        public static final int common_google_play_services_unknown_issue = 2131624003;
        public static final int common_google_play_services_unsupported_text = 2131624004;
        public static final int common_google_play_services_update_button = 2131624005;
        public static final int common_google_play_services_update_text = 2131624006;
        public static final int common_google_play_services_update_title = 2131624007;
        public static final int common_google_play_services_updating_text = 2131624008;
        public static final int common_google_play_services_wear_update_text = 2131624009;
        public static final int common_open_on_phone = 2131624010;
        public static final int common_signin_button_text = 2131624011;
        public static final int common_signin_button_text_long = 2131624012;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131689774;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{2130903079, 2130903080, 2130903082};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] Corpus = new int[]{2130903182, 2130903186, 2130903187, 2130903205, 2130903419, 2130903457, 2130903475, 2130903567};
        public static final int Corpus_contentProviderUri = 0;
        public static final int Corpus_corpusId = 1;
        public static final int Corpus_corpusVersion = 2;
        public static final int Corpus_documentMaxAgeSecs = 3;
        public static final int Corpus_perAccountTemplate = 4;
        public static final int Corpus_schemaOrgType = 5;
        public static final int Corpus_semanticallySearchable = 6;
        public static final int Corpus_trimmable = 7;
        public static final int[] FeatureParam = new int[]{2130903412, 2130903413};
        public static final int FeatureParam_paramName = 0;
        public static final int FeatureParam_paramValue = 1;
        public static final int[] GlobalSearch = new int[]{2130903194, 2130903195, 2130903196, 2130903461, 2130903464, 2130903476};
        public static final int GlobalSearchCorpus_allowShortcuts = 0;
        public static final int[] GlobalSearchCorpus = new int[]{2130903088};
        public static final int GlobalSearchSection_sectionContent = 0;
        public static final int GlobalSearchSection_sectionType = 1;
        public static final int[] GlobalSearchSection = new int[]{2130903467, 2130903470};
        public static final int GlobalSearch_defaultIntentAction = 0;
        public static final int GlobalSearch_defaultIntentActivity = 1;
        public static final int GlobalSearch_defaultIntentData = 2;
        public static final int GlobalSearch_searchEnabled = 3;
        public static final int GlobalSearch_searchLabel = 4;
        public static final int GlobalSearch_settingsDescription = 5;
        public static final int[] IMECorpus = new int[]{2130903269, 2130903483, 2130903557, 2130903569, 2130903570, 2130903571};
        public static final int IMECorpus_inputEnabled = 0;
        public static final int IMECorpus_sourceClass = 1;
        public static final int IMECorpus_toAddressesSection = 2;
        public static final int IMECorpus_userInputSection = 3;
        public static final int IMECorpus_userInputTag = 4;
        public static final int IMECorpus_userInputValue = 5;
        public static final int[] LoadingImageView = new int[]{2130903146, 2130903263, 2130903264};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130903231, 2130903232, 2130903233, 2130903234, 2130903235, 2130903281, 2130903444, 2130903484, 2130903490};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int Section_indexPrefixes = 0;
        public static final int Section_noIndex = 1;
        public static final int Section_schemaOrgProperty = 2;
        public static final int Section_sectionFormat = 3;
        public static final int Section_sectionId = 4;
        public static final int Section_sectionWeight = 5;
        public static final int[] Section = new int[]{2130903267, 2130903401, 2130903456, 2130903468, 2130903469, 2130903471, 2130903498};
        public static final int Section_subsectionSeparator = 6;
        public static final int SectionFeature_featureType = 0;
        public static final int[] SectionFeature = new int[]{2130903236};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = new int[]{2130903131, 2130903164, 2130903458};

        private styleable() {
        }
    }
}
