package com.example.accentsbretons;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int black = 2131099681;

    public static final int blue = 2131099682;

    public static final int colorAccent = 2131099695;

    public static final int colorPrimary = 2131099696;

    public static final int colorPrimaryDark = 2131099697;

    public static final int gray = 2131099763;

    public static final int purple_500 = 2131100263;

    public static final int teal_200 = 2131100276;

    public static final int white = 2131100279;
  }

  public static final class dimen {
    private dimen() {}

    public static final int fab_margin = 2131165364;
  }

  public static final class drawable {
    private drawable() {}

    public static final int border_background = 2131230838;

    public static final int ic_aide_background = 2131230952;

    public static final int ic_aide_foreground = 2131230953;

    public static final int ic_baseline_arrow_forward_24 = 2131230954;

    public static final int ic_carte_background = 2131230955;

    public static final int ic_carte_foreground = 2131230956;

    public static final int ic_launcher_background = 2131230959;

    public static final int ic_launcher_foreground = 2131230960;

    public static final int ic_liste_background = 2131230961;

    public static final int ic_liste_foreground = 2131230962;

    public static final int ic_normal_play_arrow_35dp = 2131230970;

    public static final int ic_pause_circle_filled_black_35dp = 2131230971;

    public static final int ic_play_arrow_black_35dp = 2131230972;

    public static final int ic_reglages_background = 2131230973;

    public static final int ic_reglages_foreground = 2131230974;

    public static final int ic_stop_black_35dp = 2131230975;

    public static final int image_site_cr = 2131230976;

    public static final int normal_background = 2131231033;

    public static final int normal_stop = 2131231034;

    public static final int purple_curve_square = 2131231047;

    public static final int round_background = 2131231048;

    public static final int round_shape = 2131231049;
  }

  public static final class id {
    private id() {}

    public static final int aide = 2131361866;

    public static final int autoCompleteTextView = 2131361884;

    public static final int bottomNavigationView = 2131361894;

    public static final int btnContinuer = 2131361899;

    public static final int btnEcouterTemoign = 2131361900;

    public static final int btnEcouterTemoign2 = 2131361901;

    public static final int btnEnregister = 2131361902;

    public static final int btnLocalisationComFamille = 2131361903;

    public static final int btnLocaliseComLocuteur = 2131361904;

    public static final int btnLocaliseCommDistReg = 2131361905;

    public static final int btnLocaliseCommune = 2131361906;

    public static final int btnLocaliseCommuneFamReg = 2131361907;

    public static final int btnLocaliseCommuneLocReg = 2131361908;

    public static final int btnLocaliseCommuneLocReg2 = 2131361909;

    public static final int btnValiderReglages = 2131361910;

    public static final int btnValiderReglagesSimplifies = 2131361911;

    public static final int btnVisualContributions = 2131361912;

    public static final int buttonAfficheCommuneApprentissage = 2131361913;

    public static final int buttonAfficheCommuneFamille = 2131361914;

    public static final int buttonAfficheFamilleContribution = 2131361915;

    public static final int buttonAfficheNomLocuteur = 2131361916;

    public static final int buttonAffichePeriodeApprentissage = 2131361917;

    public static final int buttonAfficheRelationLocuteurFamille = 2131361918;

    public static final int buttonBreton = 2131361919;

    public static final int buttonBretonGallo = 2131361920;

    public static final int buttonCommunedInteret = 2131361921;

    public static final int buttonDemonstration = 2131361922;

    public static final int buttonDureeCourte = 2131361923;

    public static final int buttonDureeLongue = 2131361924;

    public static final int buttonDureeNonLimitee = 2131361925;

    public static final int buttonGallo = 2131361926;

    public static final int buttonLocalisationDistanceCourte = 2131361927;

    public static final int buttonLocalisationDistanceLongue = 2131361928;

    public static final int buttonOrdreAuHasard = 2131361929;

    public static final int buttonOrdrePlusAnciennes = 2131361930;

    public static final int buttonOrdrePlusRecentes = 2131361931;

    public static final int carte = 2131361938;

    public static final int chkBoxSansPlaylist = 2131361949;

    public static final int chkEchantillonage = 2131361950;

    public static final int editTextComDistReg = 2131362009;

    public static final int editTextCommuneFamilleReg = 2131362010;

    public static final int editTextCommuneLocuteurReg = 2131362011;

    public static final int editTextCommuneLocuteurReg2 = 2131362012;

    public static final int editTextDistanceReg = 2131362013;

    public static final int editTextMailDeContact = 2131362014;

    public static final int editTextNomFamille = 2131362015;

    public static final int editTextNomFamilleReg = 2131362016;

    public static final int editTextNomLocuteur = 2131362017;

    public static final int editTextNomLocuteurReg = 2131362018;

    public static final int editTextPrenomFamille = 2131362019;

    public static final int editTextValeurParametre = 2131362020;

    public static final int filtre = 2131362086;

    public static final int idSwBretonReg = 2131362122;

    public static final int idSwCommuneFamilleReg = 2131362123;

    public static final int idSwCommuneLocuteurReg = 2131362124;

    public static final int idSwCommuneLocuteurReg2 = 2131362125;

    public static final int idSwDistanceReg = 2131362126;

    public static final int idSwGalloReg = 2131362127;

    public static final int idSwNomFamilleReg = 2131362128;

    public static final int idSwNomLocuteurReg = 2131362129;

    public static final int idTVstatus = 2131362130;

    public static final int imgContinueInitFam = 2131362135;

    public static final int imgContinueLoc = 2131362136;

    public static final int imgPlayAudio = 2131362137;

    public static final int imgSavTemoignage = 2131362138;

    public static final int imgStart = 2131362139;

    public static final int imgValidReglages = 2131362140;

    public static final int layoutCondEcoute = 2131362153;

    public static final int layouthcondecoute = 2131362154;

    public static final int layouthfiltre = 2131362155;

    public static final int layouthparametre = 2131362156;

    public static final int layoutvfiltre = 2131362157;

    public static final int lbAideVisualGraphiqueCluster2 = 2131362158;

    public static final int lbVisualGraphiqueClusterCarte = 2131362159;

    public static final int lblAgeApprentissage = 2131362160;

    public static final int lblChoixContribAEcouter = 2131362161;

    public static final int lblChoixFiltrage = 2131362162;

    public static final int lblComFamille = 2131362163;

    public static final int lblComLocuteur = 2131362164;

    public static final int lblConsitionsEcoute = 2131362165;

    public static final int lblDepFamille = 2131362166;

    public static final int lblDepLocuteur = 2131362167;

    public static final int lblFamillepDepot = 2131362168;

    public static final int lblIdentLocuteur = 2131362169;

    public static final int lblIdentLocuteurLib = 2131362170;

    public static final int lblLangueLocuteur = 2131362171;

    public static final int lblLienFammille = 2131362172;

    public static final int lblMail = 2131362173;

    public static final int lblMailDeContact = 2131362174;

    public static final int lblNomFamille = 2131362175;

    public static final int lblNomParametre = 2131362176;

    public static final int lblParamContrib = 2131362177;

    public static final int lblParamContrib2 = 2131362178;

    public static final int lblPositionCommune = 2131362179;

    public static final int lblPrenomFamille = 2131362180;

    public static final int lblSituation = 2131362181;

    public static final int lblSituationFam = 2131362182;

    public static final int linearLayout = 2131362190;

    public static final int listView = 2131362192;

    public static final int listViewContribSelection = 2131362193;

    public static final int liste = 2131362195;

    public static final int llCommuneLangue = 2131362196;

    public static final int map = 2131362197;

    public static final int mapCluster = 2131362198;

    public static final int mapCluster2 = 2131362199;

    public static final int ordreecoute = 2131362281;

    public static final int param = 2131362287;

    public static final int pcomfamille = 2131362295;

    public static final int pcommuneLocuteur = 2131362296;

    public static final int pfamille = 2131362299;

    public static final int pidentLocuteur = 2131362300;

    public static final int plangue = 2131362302;

    public static final int player_control_view = 2131362303;

    public static final int player_control_view2 = 2131362304;

    public static final int player_control_viewc = 2131362305;

    public static final int plienLocFamille = 2131362306;

    public static final int radioGroupAgeApprentissage = 2131362313;

    public static final int radioGroupLangue = 2131362314;

    public static final int radioGroupRel = 2131362315;

    public static final int rbAutourDeReg = 2131362317;

    public static final int rbMaLocalisationReg = 2131362318;

    public static final int rbOrdreAleatoire = 2131362319;

    public static final int rbOrdreChronologique = 2131362320;

    public static final int rbgChoixDuFiltre = 2131362321;

    public static final int rdBtnArriereGP = 2131362322;

    public static final int rdBtnBreton = 2131362323;

    public static final int rdOrdreGeographique = 2131362324;

    public static final int rdbtnBreton = 2131362325;

    public static final int rdbtnComFamille = 2131362326;

    public static final int rdbtnComLocuteur = 2131362327;

    public static final int rdbtnDistanceKm = 2131362328;

    public static final int rdbtnFamille = 2131362329;

    public static final int rdbtnGallo = 2131362330;

    public static final int rdbtnLienLocuteurFamille = 2131362331;

    public static final int rdbtnNaissance = 2131362332;

    public static final int rdbtnNomLocuteur = 2131362333;

    public static final int rdbtnSecteurGeo = 2131362334;

    public static final int seekbar = 2131362364;

    public static final int singleClusterMarkerSizeTextView = 2131362375;

    public static final int spinnerDureeEcoute = 2131362387;

    public static final int spinnerLienLocuteurFamille = 2131362388;

    public static final int spinnerTempsEcouteReg = 2131362389;

    public static final int textView = 2131362435;

    public static final int timePlaying = 2131362447;

    public static final int timePlayingTotal = 2131362448;

    public static final int toolbarmapscluster = 2131362453;

    public static final int toolbarmapscluster2 = 2131362454;

    public static final int toolbarmiettes = 2131362455;

    public static final int tv_age_app = 2131362467;

    public static final int tv_com_locut = 2131362468;

    public static final int tv_com_resp = 2131362469;

    public static final int tv_nom_loc = 2131362470;

    public static final int tv_nom_resp = 2131362471;

    public static final int txtAccordPartage2 = 2131362472;

    public static final int txtAideEnregistrement = 2131362473;

    public static final int txtAideVisualisation = 2131362474;

    public static final int txtApropos = 2131362475;

    public static final int txtComFamille = 2131362476;

    public static final int txtComLocalise = 2131362477;

    public static final int txtComLocuteur = 2131362478;

    public static final int txtComSugDistReg = 2131362479;

    public static final int txtComSugFamReg = 2131362480;

    public static final int txtComSugLocReg = 2131362481;

    public static final int txtComSugLocReg2 = 2131362482;

    public static final int txtDepFamille = 2131362483;

    public static final int txtDepLocuteur = 2131362484;

    public static final int txtDureeecoute = 2131362485;

    public static final int txtInfosTemoignage = 2131362486;

    public static final int txtInfosTemoignage2 = 2131362487;

    public static final int txtInfosTemoignagec = 2131362488;

    public static final int txtMailFamille = 2131362489;

    public static final int txtNbContribs = 2131362490;

    public static final int txtStatsCommunesParticipantes = 2131362491;

    public static final int txtTempsEcoute = 2131362492;

    public static final int txtTimer = 2131362493;

    public static final int txthead = 2131362494;

    public static final int txthead2 = 2131362495;

    public static final int vis_breton = 2131362510;

    public static final int vis_famille = 2131362511;

    public static final int vis_gallo = 2131362512;

    public static final int vis_locuteurs = 2131362513;

    public static final int vis_mes_contrib = 2131362514;

    public static final int webview = 2131362517;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_affiche_liste_contributions = 2131558428;

    public static final int activity_affiche_parametre_une_contribution = 2131558429;

    public static final int activity_apropos = 2131558430;

    public static final int activity_apropos_new = 2131558431;

    public static final int activity_autocomplete = 2131558432;

    public static final int activity_enregistrement_audio = 2131558433;

    public static final int activity_filtrage_contrib = 2131558434;

    public static final int activity_filtrage_contributions = 2131558435;

    public static final int activity_filtrer_et_afficher_les_contibutions_par_liste = 2131558436;

    public static final int activity_filtrer_et_afficher_les_contributions_sur_carte = 2131558437;

    public static final int activity_init_famille = 2131558438;

    public static final int activity_init_locuteur = 2131558439;

    public static final int activity_init_reglages = 2131558440;

    public static final int activity_init_rel_loc_famille = 2131558441;

    public static final int activity_localisation_commune = 2131558442;

    public static final int activity_main = 2131558443;

    public static final int activity_test_scrollview = 2131558444;

    public static final int activity_voir_les_conributions_sur_carte = 2131558445;

    public static final int activity_voir_les_contrib = 2131558446;

    public static final int activity_voir_les_contributions = 2131558447;

    public static final int activity_voir_les_contributions_par_liste = 2131558448;

    public static final int activity_voir_list_contrib = 2131558449;

    public static final int marker_info_window = 2131558484;

    public static final int popup = 2131558544;

    public static final int single_cluster_marker_view = 2131558548;
  }

  public static final class menu {
    private menu() {}

    public static final int menu = 2131689472;

    public static final int menu_bottom = 2131689473;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131755008;

    public static final int ic_launcher_round = 2131755009;
  }

  public static final class string {
    private string() {}

    public static final int Lescontributions = 2131886080;

    public static final int _00_00 = 2131886081;

    public static final int _00_00_00 = 2131886082;

    public static final int a_propos = 2131886083;

    public static final int accents_bretons = 2131886111;

    public static final int accord_partage = 2131886112;

    public static final int adresse_de_messagerie = 2131886113;

    public static final int adresse_mail_du_responsable_du_d_p_tt = 2131886114;

    public static final int afficher_la_carte_pour_choisir_un_domaine_g_ographique_et_revenir_sur_cet_cran_de_filtrage = 2131886115;

    public static final int age_d_apprentissage = 2131886116;

    public static final int app_name = 2131886118;

    public static final int arr_ter = 2131886120;

    public static final int arri_re_grand_p_re_ou_grand_m_re = 2131886121;

    public static final int autre_parent = 2131886122;

    public static final int autre_proche = 2131886123;

    public static final int avec_chantillonage = 2131886124;

    public static final int breton = 2131886131;

    public static final int caract_ristiques_de_cette_contribution = 2131886132;

    public static final int celles_d_un_locuteur_particulier = 2131886133;

    public static final int celles_d_une_commune_o_la_langue_a_t_apprise = 2131886134;

    public static final int celles_d_une_commune_particuli_re = 2131886135;

    public static final int celles_d_une_famille_participante = 2131886136;

    public static final int celles_pour_qui_le_locuteur_repr_sente = 2131886137;

    public static final int chchoir_les_conditions_d_coute = 2131886141;

    public static final int choisir_la_commune = 2131886142;

    public static final int choisir_un_autre_domaine_sur_la_carte = 2131886143;

    public static final int choisissez_dans_le_menu_la_repr_sentation_que_vous_souhaitez = 2131886144;

    public static final int choisissez_dans_le_menu_la_repr_sentation_que_vous_souhaitez_2 = 2131886145;

    public static final int choix_des_contributions_couter = 2131886146;

    public static final int choix_des_contributions_couter_et_des_conditions_d_coute = 2131886147;

    public static final int cochez_cette_case_pour_donner_votre_accord = 2131886149;

    public static final int coll_ge_ou_lyc_e = 2131886150;

    public static final int commune = 2131886169;

    public static final int commune_d_apprentissage = 2131886170;

    public static final int commune_de_la_famille = 2131886171;

    public static final int commune_du_locuteur = 2131886172;

    public static final int consignes = 2131886173;

    public static final int continuer = 2131886174;

    public static final int contributions_valid_es = 2131886175;

    public static final int coute_contribution_par_contribution_ecouter_arr_ter = 2131886176;

    public static final int coute_en_continu_avec_usage_de_l_outil_de_d_filement = 2131886177;

    public static final int d_partement = 2131886178;

    public static final int distance_maxi_depuis_ma_localisation = 2131886179;

    public static final int ecoute_sans_playlist = 2131886180;

    public static final int ecouter = 2131886181;

    public static final int enregistrement = 2131886182;

    public static final int enregistrement_vocal = 2131886183;

    public static final int enregistrer = 2131886184;

    public static final int error_happened = 2131886186;

    public static final int famille_participante = 2131886244;

    public static final int gallo = 2131886245;

    public static final int grand_m_re_ou_grand_p_re = 2131886246;

    public static final int grande_tante_ou_grand_oncle = 2131886247;

    public static final int hors_scolaire = 2131886249;

    public static final int identit_locuteur = 2131886251;

    public static final int indiquez_la_commune_de_la_famille = 2131886252;

    public static final int indiquez_la_commune_du_locuteur = 2131886253;

    public static final int indiquez_sur_la_carte_la_postion_de_la_commune_de_la_famille_en_posant_un_marqueur_sur_la_ville_de_cette_commune = 2131886254;

    public static final int langue = 2131886256;

    public static final int langue_du_locuteur = 2131886257;

    public static final int lien_avec_la_famille = 2131886258;

    public static final int lien_locuteur_famille = 2131886259;

    public static final int liste_des_contributions = 2131886260;

    public static final int locuteur = 2131886261;

    public static final int m_re_ou_p_re = 2131886273;

    public static final int naissance = 2131886350;

    public static final int nom = 2131886351;

    public static final int nom_du_responsable_du_d_p_t = 2131886352;

    public static final int nom_pr_nom_ou_initiales = 2131886353;

    public static final int plusieurs_p_riodes = 2131886359;

    public static final int pr_nom = 2131886360;

    public static final int pr_nom_du_responsable_du_d_p_t = 2131886361;

    public static final int scolarit_l_mentaire = 2131886362;

    public static final int secteur_g_ographique_autour_d_une_commune = 2131886364;

    public static final int situation_par_rapport_la_famille = 2131886365;

    public static final int situation_par_rapport_la_famille_suite = 2131886366;

    public static final int soeur_ou_fr_re = 2131886367;

    public static final int tante_ou_oncle = 2131886369;

    public static final int temps_en_secondes = 2131886370;

    public static final int textMain = 2131886371;

    public static final int toutes_celles_affich_es_sur_la_carte = 2131886372;

    public static final int universit = 2131886373;

    public static final int voisine_ou_voisin = 2131886374;

    public static final int votre_participation_au_projet_de_recueil_des_accents_des_voix_bretonnes_a_bien_t_enregistr = 2131886375;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 2131951623;

    public static final int ButtonStyle = 2131951887;

    public static final int ButtonWithBorder = 2131951888;

    public static final int MenuTitleStyle = 2131951943;

    public static final int SeekBar = 2131951975;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 2132082688;

    public static final int data_extraction_rules = 2132082689;

    public static final int network_security_config = 2132082690;
  }
}
