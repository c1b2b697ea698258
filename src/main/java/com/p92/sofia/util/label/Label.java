package com.p92.sofia.util.label;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 *  <p>The Label interface defines the interface implemented by label handling classes for persisted multi-language and/or multi-country labels.
 *  </p><p>
 *  Labels can have any number of locales, representing one language plus an optional country qualifier.
 *  An implementation of this interface holds one text for each locale.
 *  </p><p>
 *  It defines constants for the ISO639 short codes of a number of languages and for the ISO3166 short codes of a number of countries.
 *  </p>
 */
public interface Label {
  /** **************************** Language Codes ************************** **/

  /** Afar **/
  public static final String AFAR = "aa";
  /** Abkhazian **/
  public static final String ABKHAZIAN = "ab";
  /** Afrikaans **/
  public static final String AFRIKAANS = "af";
  /** Amharic **/
  public static final String AMHARIC = "am";
  /** Arabic **/
  public static final String ARABIC = "ar";
  /** Assamese **/
  public static final String ASSAMESE = "as";
  /** Aymara **/
  public static final String AYMARA = "ay";
  /** Azerbaijani **/
  public static final String AZERBAIJANI = "az";
  /** Bashkir **/
  public static final String BASHKIR = "ba";
  /** Byelorussian **/
  public static final String BYELORUSSIAN = "be";
  /** Bulgarian **/
  public static final String BULGARIAN = "bg";
  /** Bihari **/
  public static final String BIHARI = "bh";
  /** Bislama **/
  public static final String BISLAMA = "bi";
  /** Bengali; Bangla **/
  public static final String BENGALI = "bn";
  /** Bengali; Bangla **/
  public static final String BANGLA = "bn";
  /** Tibetan **/
  public static final String TIBETAN = "bo";
  /** Breton **/
  public static final String BRETON = "br";
  /** Catalan **/
  public static final String CATALAN = "ca";
  /** Corsican **/
  public static final String CORSICAN = "co";
  /** Czech **/
  public static final String CZECH = "cs";
  /** Welsh **/
  public static final String WELSH = "cy";
  /** Danish **/
  public static final String DANISH = "da";
  /** German **/
  public static final String GERMAN = "de";
  /** Bhutani **/
  public static final String BHUTANI = "dz";
  /** Greek **/
  public static final String GREEK = "el";
  /** English **/
  public static final String ENGLISH = "en";
  /** Esperanto **/
  public static final String ESPERANTO = "eo";
  /** Spanish **/
  public static final String SPANISH = "es";
  /** Estonian **/
  public static final String ESTONIAN = "et";
  /** Basque **/
  public static final String BASQUE = "eu";
  /** Persian **/
  public static final String PERSIAN = "fa";
  /** Finnish **/
  public static final String FINNISH = "fi";
  /** Fiji **/
  public static final String FIJI = "fj";
  /** Faroese **/
  public static final String FAROESE = "fo";
  /** French **/
  public static final String FRENCH = "fr";
  /** Frisian **/
  public static final String FRISIAN = "fy";
  /** Irish **/
  public static final String IRISH = "ga";
  /** Scots **/
  public static final String SCOTS = "gd";
  /** Galician **/
  public static final String GALICIAN = "gl";
  /** Guarani **/
  public static final String GUARANI = "gn";
  /** Gujarati **/
  public static final String GUJARATI = "gu";
  /** Hausa **/
  public static final String HAUSA = "ha";
  /** Hebrew **/
  public static final String HEBREW = "he";
  /** Hindi **/
  public static final String HINDI = "hi";
  /** Croatian **/
  public static final String CROATIAN = "hr";
  /** Hungarian **/
  public static final String HUNGARIAN = "hu";
  /** Armenian **/
  public static final String ARMENIAN = "hy";
  /** Interlingua **/
  public static final String INTERLINGUA = "ia";
  /** Indonesian **/
  public static final String INDONESIAN = "id";
  /** Interlingue **/
  public static final String INTERLINGUE = "ie";
  /** Inupiak **/
  public static final String INUPIAK = "ik";
  /** Icelandic **/
  public static final String ICELANDIC = "is";
  /** Italian **/
  public static final String ITALIAN = "it";
  /** Inuktitut **/
  public static final String INUKTITUT = "iu";
  /** Japanese **/
  public static final String JAPANESE = "ja";
  /** Javanese **/
  public static final String JAVANESE = "jw";
  /** Georgian **/
  public static final String GEORGIAN = "ka";
  /** Kazakh **/
  public static final String KAZAKH = "kk";
  /** Greenlandic **/
  public static final String GREENLANDIC = "kl";
  /** Cambodian **/
  public static final String CAMBODIAN = "km";
  /** Kannada **/
  public static final String KANNADA = "kn";
  /** Korean **/
  public static final String KOREAN = "ko";
  /** Kashmiri **/
  public static final String KASHMIRI = "ks";
  /** Kurdish **/
  public static final String KURDISH = "ku";
  /** Kirghiz **/
  public static final String KIRGHIZ = "ky";
  /** Latin **/
  public static final String LATIN = "la";
  /** Lingala **/
  public static final String LINGALA = "ln";
  /** Laothian **/
  public static final String LAOTHIAN = "lo";
  /** Lithuanian **/
  public static final String LITHUANIAN = "lt";
  /** Latvian, Lettish **/
  public static final String LATVIAN = "lv";
  /** Latvian, Lettish **/
  public static final String LETTISH = "lv";
  /** Malagasy **/
  public static final String MALAGASY = "mg";
  /** Maori **/
  public static final String MAORI = "mi";
  /** Macedonian **/
  public static final String MACEDONIAN = "mk";
  /** Malayalam **/
  public static final String MALAYALAM = "ml";
  /** Mongolian **/
  public static final String MONGOLIAN = "mn";
  /** Moldavian **/
  public static final String MOLDAVIAN = "mo";
  /** Marathi **/
  public static final String MARATHI = "mr";
  /** Malay **/
  public static final String MALAY = "ms";
  /** Maltese **/
  public static final String MALTESE = "mt";
  /** Burmese **/
  public static final String BURMESE = "my";
  /** Nauru **/
  public static final String NAURU = "na";
  /** Nepali **/
  public static final String NEPALI = "ne";
  /** Dutch **/
  public static final String DUTCH = "nl";
  /** Norwegian **/
  public static final String NORWEGIAN = "no";
  /** Occitan **/
  public static final String OCCITAN = "oc";
  /** (Afan) Oromo **/
  public static final String OROMO = "om";
  /** Oriya **/
  public static final String ORIYA = "or";
  /** Panjabi; Punjabi **/
  public static final String PUNJABI = "pa";
  /** Polish **/
  public static final String POLISH = "pl";
  /** Pashto, Pushto **/
  public static final String PASHTO = "ps";
  /** Portuguese **/
  public static final String PORTUGUESE = "pt";
  /** Quechua **/
  public static final String QUECHUA = "qu";
  /** Rhaeto-Romance **/
  public static final String RHAETO_ROMANCE = "rm";
  /** Kirundi **/
  public static final String KIRUNDI = "rn";
  /** Romanian **/
  public static final String ROMANIAN = "ro";
  /** Russian **/
  public static final String RUSSIAN = "ru";
  /** Kinyarwanda **/
  public static final String KINYARWANDA = "rw";
  /** Sanskrit **/
  public static final String SANSKRIT = "sa";
  /** Sindhi **/
  public static final String SINDHI = "sd";
  /** Sangho **/
  public static final String SANGHO = "sg";
  /** Serbo-Croatian **/
  public static final String SERBO_CROATIAN = "sh";
  /** Sinhalese **/
  public static final String SINHALESE = "si";
  /** Slovak **/
  public static final String SLOVAK = "sk";
  /** Slovenian **/
  public static final String SLOVENIAN = "sl";
  /** Samoan **/
  public static final String SAMOAN = "sm";
  /** Shona **/
  public static final String SHONA = "sn";
  /** Somali **/
  public static final String SOMALI = "so";
  /** Albanian **/
  public static final String ALBANIAN = "sq";
  /** Serbian **/
  public static final String SERBIAN = "sr";
  /** Siswati **/
  public static final String SISWATI = "ss";
  /** Sesotho **/
  public static final String SESOTHO = "st";
  /** Sundanese **/
  public static final String SUNDANESE = "su";
  /** Swedish **/
  public static final String SWEDISH = "sv";
  /** Swahili **/
  public static final String SWAHILI = "sw";
  /** Tamil **/
  public static final String TAMIL = "ta";
  /** Telugu **/
  public static final String TELUGU = "te";
  /** Tajik **/
  public static final String TAJIK = "tg";
  /** Thai **/
  public static final String THAI = "th";
  /** Tigrinya **/
  public static final String TIGRINYA = "ti";
  /** Turkmen **/
  public static final String TURKMEN = "tk";
  /** Tagalog **/
  public static final String TAGALOG = "tl";
  /** Setswana **/
  public static final String SETSWANA = "tn";
  /** Tonga **/
  public static final String TONGA = "to";
  /** Turkish **/
  public static final String TURKISH = "tr";
  /** Tsonga **/
  public static final String TSONGA = "ts";
  /** Tatar **/
  public static final String TATAR = "tt";
  /** Twi **/
  public static final String TWI = "tw";
  /** Uighur **/
  public static final String UIGHUR = "ug";
  /** Ukrainian **/
  public static final String UKRAINIAN = "uk";
  /** Urdu **/
  public static final String URDU = "ur";
  /** Uzbek **/
  public static final String UZBEK = "uz";
  /** Vietnamese **/
  public static final String VIETNAMESE = "vi";
  /** Volapuk **/
  public static final String VOLAPUK = "vo";
  /** Wolof **/
  public static final String WOLOF = "wo";
  /** Hosa **/
  public static final String HOSA = "xh";
  /** Yiddish **/
  public static final String YIDDISH = "yi";
  /** Yoruba **/
  public static final String YORUBA = "yo";
  /** Zhuang **/
  public static final String ZHUANG = "za";
  /** Chinese **/
  public static final String CHINESE = "zh";
  /** Zulu **/
  public static final String ZULU = "zu";

  /** **************************** Country Codes ************************** **/

  /** Afghanistan **/
  public static final String AFGHANISTAN = "AF";
  /** Albania **/
  public static final String ALBANIA = "AL";
  /** Algeria **/
  public static final String ALGERIA = "DZ";
  /** American Samoa **/
  public static final String AMERICAN_SAMOA = "AS";
  /** Andorra **/
  public static final String ANDORRA = "AD";
  /** Angola **/
  public static final String ANGOLA = "AO";
  /** Anguilla **/
  public static final String ANGUILLA = "AI";
  /** Antarctica **/
  public static final String ANTARCTICA = "AQ";
  /** Antigua and Barbuda **/
  public static final String ANTIGUA_AND_BARBUDA = "AG";
  /** Argentina **/
  public static final String ARGENTINA = "AR";
  /** Armenia **/
  public static final String ARMENIA = "AM";
  /** Aruba **/
  public static final String ARUBA = "AW";
  /** Australia **/
  public static final String AUSTRALIA = "AU";
  /** Austria **/
  public static final String AUSTRIA = "AT";
  /** Azerbaijan **/
  public static final String AZERBAIJAN = "AZ";
  /** Bahamas **/
  public static final String BAHAMAS = "BS";
  /** Bahrain **/
  public static final String BAHRAIN = "BH";
  /** Bangladesh **/
  public static final String BANGLADESH = "BD";
  /** Barbados **/
  public static final String BARBADOS = "BB";
  /** Belarus **/
  public static final String BELARUS = "BY";
  /** Belgium **/
  public static final String BELGIUM = "BE";
  /** Belize **/
  public static final String BELIZE = "BZ";
  /** Benin **/
  public static final String BENIN = "BJ";
  /** Bermuda **/
  public static final String BERMUDA = "BM";
  /** Bhutan **/
  public static final String BHUTAN = "BT";
  /** Bolivia **/
  public static final String BOLIVIA = "BO";
  /** Bosnia and Herzegowina **/
  public static final String BOSNIA_AND_HERZEGOWINA = "BA";
  /** Botswana **/
  public static final String BOTSWANA = "BW";
  /** Bouvet Island **/
  public static final String BOUVET_ISLAND = "BV";
  /** Brazil **/
  public static final String BRAZIL = "BR";
  /** British Indian Ocean Territory **/
  public static final String BRITISH_INDIAN_OCEAN_TERRITORY = "IO";
  /** Brunei Darussalam **/
  public static final String BRUNEI_DARUSSALAM = "BN";
  /** Bulgaria **/
  public static final String BULGARIA = "BG";
  /** Burkina Faso **/
  public static final String BURKINA_FASO = "BF";
  /** Burundi **/
  public static final String BURUNDI = "BI";
  /** Cambodia **/
  public static final String CAMBODIA = "KH";
  /** Cameroon **/
  public static final String CAMEROON = "CM";
  /** Canada **/
  public static final String CANADA = "CA";
  /** Cape Verde **/
  public static final String CAPE_VERDE = "CV";
  /** Cayman Islands **/
  public static final String CAYMAN_ISLANDS = "KY";
  /** Central African Republic **/
  public static final String CENTRAL_AFRICAN_REPUBLIC = "CF";
  /** Chad **/
  public static final String CHAD = "TD";
  /** Chile **/
  public static final String CHILE = "CL";
  /** China **/
  public static final String CHINA = "CN";
  /** Christmas Island **/
  public static final String CHRISTMAS_ISLAND = "CX";
  /** Cocos(Keeling) Islands **/
  public static final String COCOS_KEELING_ISLANDS = "CC";
  /** Colombia **/
  public static final String COLOMBIA = "CO";
  /** Comoros **/
  public static final String COMOROS = "KM";
  /** Congo, Democratic Republic of (was Zaire) **/
  public static final String CONGO_DEMOCRATIC_REPUBLIC = "CD";
  /** Congo, People's Republic of **/
  public static final String CONGO_PEOPLES_REPUBLIC = "CG";
  /** Cook Islands **/
  public static final String COOK_ISLANDS = "CK";
  /** Costa Rica **/
  public static final String COSTA_RICA = "CR";
  /** Cote D'Ivoire **/
  public static final String COTE_DIVOIRE = "CI";
  /** Croatia **/
  public static final String CROATIA = "HR";
  /** Cuba **/
  public static final String CUBA = "CU";
  /** Cyprus **/
  public static final String CYPRUS = "CY";
  /** Czech Republic **/
  public static final String CZECH_REPUBLIC = "CZ";
  /** Denmark **/
  public static final String DENMARK = "DK";
  /** Djibouti **/
  public static final String DJIBOUTI = "DJ";
  /** Dominica **/
  public static final String DOMINICA = "DM";
  /** Dominican Republic **/
  public static final String DOMINICAN_REPUBLIC = "DO";
  /** East Timor **/
  public static final String EAST_TIMOR = "TL";
  /** Ecuador **/
  public static final String ECUADOR = "EC";
  /** Egypt **/
  public static final String EGYPT = "EG";
  /** El Salvador **/
  public static final String EL_SALVADOR = "SV";
  /** Equatorial Guinea **/
  public static final String EQUATORIAL_GUINEA = "GQ";
  /** Eritrea **/
  public static final String ERITREA = "ER";
  /** Estonia **/
  public static final String ESTONIA = "EE";
  /** Ethiopia **/
  public static final String ETHIOPIA = "ET";
  /** Falkland Islands (Malvinas) **/
  public static final String FALKLAND_ISLANDS_MALVINAS = "FK";
  /** Faroe Islands **/
  public static final String FAROE_ISLANDS = "FO";
  /** Fiji **/
  public static final String FIJI_COUNTRY = "FJ";
  /** Finland **/
  public static final String FINLAND = "FI";
  /** France **/
  public static final String FRANCE = "FR";
  /** France, Metropolitan **/
  public static final String FRANCE_METROPOLITAN = "FX";
  /** French Guiana **/
  public static final String FRENCH_GUIANA = "GF";
  /** French Polynesia **/
  public static final String FRENCH_POLYNESIA = "PF";
  /** French Southern Territories **/
  public static final String FRENCH_SOUTHERN_TERRITORIES = "TF";
  /** Gabon **/
  public static final String GABON = "GA";
  /** Gambia **/
  public static final String GAMBIA = "GM";
  /** Georgia **/
  public static final String GEORGIA = "GE";
  /** Federal Republic of Germany **/
  public static final String GERMANY = "DE";
  /** Ghana **/
  public static final String GHANA = "GH";
  /** Gibraltar **/
  public static final String GIBRALTAR = "GI";
  /** Greece **/
  public static final String GREECE = "GR";
  /** Greenland **/
  public static final String GREENLAND = "GL";
  /** Grenada **/
  public static final String GRENADA = "GD";
  /** Guadeloupe **/
  public static final String GUADELOUPE = "GP";
  /** Guam **/
  public static final String GUAM = "GU";
  /** Guatemala **/
  public static final String GUATEMALA = "GT";
  /** Guinea **/
  public static final String GUINEA = "GN";
  /** Guinea-bissau **/
  public static final String GUINEA_BISSAU = "GW";
  /** Guyana **/
  public static final String GUYANA = "GY";
  /** Haiti **/
  public static final String HAITI = "HT";
  /** Heard and McDonald Islands **/
  public static final String HEARD_AND_MC_DONALD_ISLANDS = "HM";
  /** Honduras **/
  public static final String HONDURAS = "HN";
  /** Hong Kong **/
  public static final String HONG_KONG = "HK";
  /** Hungary **/
  public static final String HUNGARY = "HU";
  /** Iceland **/
  public static final String ICELAND = "IS";
  /** India **/
  public static final String INDIA = "IN";
  /** Indonesia **/
  public static final String INDONESIA = "ID";
  /** Iran (Islamic Republic of) **/
  public static final String IRAN_ISLAMIC_REPUBLIC = "IR";
  /** Iraq **/
  public static final String IRAQ = "IQ";
  /** Ireland **/
  public static final String IRELAND = "IE";
  /** Israel **/
  public static final String ISRAEL = "IL";
  /** Italy **/
  public static final String ITALY = "IT";
  /** Jamaica **/
  public static final String JAMAICA = "JM";
  /** Japan **/
  public static final String JAPAN = "JP";
  /** Jordan **/
  public static final String JORDAN = "JO";
  /** Kazakhstan **/
  public static final String KAZAKHSTAN = "KZ";
  /** Kenya **/
  public static final String KENYA = "KE";
  /** Kiribati **/
  public static final String KIRIBATI = "KI";
  /** Korea, Democratic People's Republic of **/
  public static final String KOREA_DEMOCRATIC_PEOPLES_REPUBLIC = "KP";
  /** Korea, Republic of **/
  public static final String KOREA_REPUBLIC = "KR";
  /** Kuwait **/
  public static final String KUWAIT = "KW";
  /** Kyrgyzstan **/
  public static final String KYRGYZSTAN = "KG";
  /** Lao People's Democratic Republic **/
  public static final String LAO_PEOPLES_DEMOCRATIC_REPUBLIC = "LA";
  /** Latvia **/
  public static final String LATVIA = "LV";
  /** Lebanon **/
  public static final String LEBANON = "LB";
  /** Lesotho **/
  public static final String LESOTHO = "LS";
  /** Liberia **/
  public static final String LIBERIA = "LR";
  /** Libyan Arab Jamahiriya **/
  public static final String LIBYAN_ARAB_JAMAHIRIYA = "LY";
  /** Liechtenstein **/
  public static final String LIECHTENSTEIN = "LI";
  /** Lithuania **/
  public static final String LITHUANIA = "LT";
  /** Luxembourg **/
  public static final String LUXEMBOURG = "LU";
  /** Macau **/
  public static final String MACAU = "MO";
  /** Macedonia, The Former Yugoslav Republic of **/
  public static final String MACEDONIA_THE_FORMER_YUGOSLAV_REPUBLIC = "MK";
  /** Madagascar **/
  public static final String MADAGASCAR = "MG";
  /** Malawi **/
  public static final String MALAWI = "MW";
  /** Malaysia **/
  public static final String MALAYSIA = "MY";
  /** Maldives **/
  public static final String MALDIVES = "MV";
  /** Mali **/
  public static final String MALI = "ML";
  /** Malta **/
  public static final String MALTA = "MT";
  /** Marshall Islands **/
  public static final String MARSHALL_ISLANDS = "MH";
  /** Martinique **/
  public static final String MARTINIQUE = "MQ";
  /** Mauritania **/
  public static final String MAURITANIA = "MR";
  /** Mauritius **/
  public static final String MAURITIUS = "MU";
  /** Mayotte **/
  public static final String MAYOTTE = "YT";
  /** Mexico **/
  public static final String MEXICO = "MX";
  /** Micronesia, Federated States of **/
  public static final String MICRONESIA_FEDERATED_STATES = "FM";
  /** Moldova, Republic of **/
  public static final String MOLDOVA_REPUBLIC = "MD";
  /** Monaco **/
  public static final String MONACO = "MC";
  /** Mongolia **/
  public static final String MONGOLIA = "MN";
  /** Montserrat **/
  public static final String MONTSERRAT = "MS";
  /** Morocco **/
  public static final String MOROCCO = "MA";
  /** Mozambique **/
  public static final String MOZAMBIQUE = "MZ";
  /** Myanmar **/
  public static final String MYANMAR = "MM";
  /** Namibia **/
  public static final String NAMIBIA = "NA";
  /** Nauru **/
  public static final String NAURU_COUNTRY = "NR";
  /** Nepal **/
  public static final String NEPAL = "NP";
  /** Netherlands **/
  public static final String NETHERLANDS = "NL";
  /** Netherlands Antilles **/
  public static final String NETHERLANDS_ANTILLES = "AN";
  /** New Caledonia **/
  public static final String NEW_CALEDONIA = "NC";
  /** New Zealand **/
  public static final String NEW_ZEALAND = "NZ";
  /** Nicaragua **/
  public static final String NICARAGUA = "NI";
  /** Niger **/
  public static final String NIGER = "NE";
  /** Nigeria **/
  public static final String NIGERIA = "NG";
  /** Niue **/
  public static final String NIUE = "NU";
  /** Norfolk Island **/
  public static final String NORFOLK_ISLAND = "NF";
  /** Northern Mariana Islands **/
  public static final String NORTHERN_MARIANA_ISLANDS = "MP";
  /** Norway **/
  public static final String NORWAY = "NO";
  /** Oman **/
  public static final String OMAN = "OM";
  /** Pakistan **/
  public static final String PAKISTAN = "PK";
  /** Palau **/
  public static final String PALAU = "PW";
  /** Palestinian Territory, Occupied **/
  public static final String PALESTINIAN_TERRITORY = "PS";
  /** Panama **/
  public static final String PANAMA = "PA";
  /** Papua New Guinea **/
  public static final String PAPUA_NEW_GUINEA = "PG";
  /** Paraguay **/
  public static final String PARAGUAY = "PY";
  /** Peru **/
  public static final String PERU = "PE";
  /** Philippines **/
  public static final String PHILIPPINES = "PH";
  /** Pitcairn **/
  public static final String PITCAIRN = "PN";
  /** Poland **/
  public static final String POLAND = "PL";
  /** Portugal **/
  public static final String PORTUGAL = "PT";
  /** Puerto Rico **/
  public static final String PUERTO_RICO = "PR";
  /** Qatar **/
  public static final String QATAR = "QA";
  /** Reunion **/
  public static final String REUNION = "RE";
  /** Romania **/
  public static final String ROMANIA = "RO";
  /** Russian Federation **/
  public static final String RUSSIAN_FEDERATION = "RU";
  /** Rwanda **/
  public static final String RWANDA = "RW";
  /** Saint Kitts and Nevis **/
  public static final String SAINT_KITTS_AND_NEVIS = "KN";
  /** Saint Lucia **/
  public static final String SAINT_LUCIA = "LC";
  /** Saint Vincent and the Grenadines **/
  public static final String SAINT_VINCENT_AND_THE_GRENADINES = "VC";
  /** Samoa **/
  public static final String SAMOA = "WS";
  /** San Marino **/
  public static final String SAN_MARINO = "SM";
  /** Sao Tome and Principe **/
  public static final String SAO_TOME_AND_PRINCIPE = "ST";
  /** Saudi Arabia **/
  public static final String SAUDI_ARABIA = "SA";
  /** Senegal **/
  public static final String SENEGAL = "SN";
  /** Seychelles **/
  public static final String SEYCHELLES = "SC";
  /** Sierra Leone **/
  public static final String SIERRA_LEONE = "SL";
  /** Singapore **/
  public static final String SINGAPORE = "SG";
  /** Slovakia (Slovak Republic) **/
  public static final String SLOVAKIA = "SK";
  /** Slovenia **/
  public static final String SLOVENIA = "SI";
  /** Solomon Islands **/
  public static final String SOLOMON_ISLANDS = "SB";
  /** Somalia **/
  public static final String SOMALIA = "SO";
  /** South Africa **/
  public static final String SOUTH_AFRICA = "ZA";
  /** South Georgia and the South Sandwich Islands **/
  public static final String SOUTH_GEORGIA_AND_THE_SOUTH_SANDWICH_ISLANDS = "GS";
  /** Spain **/
  public static final String SPAIN = "ES";
  /** Sri Lanka **/
  public static final String SRI_LANKA = "LK";
  /** St. Helena **/
  public static final String ST_HELENA = "SH";
  /** St. Pierre and Miquelon **/
  public static final String ST_PIERRE_AND_MIQUELON = "PM";
  /** Sudan **/
  public static final String SUDAN = "SD";
  /** Suriname **/
  public static final String SURINAME = "SR";
  /** Svalbard and Jan Mayen Islands **/
  public static final String SVALBARD_AND_JAN_MAYEN_ISLANDS = "SJ";
  /** Swaziland **/
  public static final String SWAZILAND = "SZ";
  /** Sweden **/
  public static final String SWEDEN = "SE";
  /** Switzerland **/
  public static final String SWITZERLAND = "CH";
  /** Syrian Arab Republic **/
  public static final String SYRIAN_ARAB_REPUBLIC = "SY";
  /** Taiwan **/
  public static final String TAIWAN = "TW";
  /** Tajikistan **/
  public static final String TAJIKISTAN = "TJ";
  /** Tanzania, United Republic of **/
  public static final String TANZANIA_UNITED_REPUBLIC = "TZ";
  /** Thailand **/
  public static final String THAILAND = "TH";
  /** Togo **/
  public static final String TOGO = "TG";
  /** Tokelau **/
  public static final String TOKELAU = "TK";
  /** Tonga **/
  public static final String TONGA_COUNTRY = "TO";
  /** Trinidad and Tobago **/
  public static final String TRINIDAD_AND_TOBAGO = "TT";
  /** Tunisia **/
  public static final String TUNISIA = "TN";
  /** Turkey **/
  public static final String TURKEY = "TR";
  /** Turkmenistan **/
  public static final String TURKMENISTAN = "TM";
  /** Turks and Caicos Islands **/
  public static final String TURKS_AND_CAICOS_ISLANDS = "TC";
  /** Tuvalu **/
  public static final String TUVALU = "TV";
  /** Uganda **/
  public static final String UGANDA = "UG";
  /** Ukraine **/
  public static final String UKRAINE = "UA";
  /** United Arab Emirates **/
  public static final String UNITED_ARAB_EMIRATES = "AE";
  /** United Kingdom **/
  public static final String UNITED_KINGDOM = "GB";
  /** United States **/
  public static final String UNITED_STATES = "US";
  /** United States Minor Outlying Islands **/
  public static final String UNITED_STATES_MINOR_OUTLYING_ISLANDS = "UM";
  /** Uruguay **/
  public static final String URUGUAY = "UY";
  /** Uzbekistan **/
  public static final String UZBEKISTAN = "UZ";
  /** Vanuatu **/
  public static final String VANUATU = "VU";
  /** Vatican City State (Holy See) **/
  public static final String VATICAN_CITY_STATE = "VA";
  /** Venezuela **/
  public static final String VENEZUELA = "VE";
  /** Viet Nam **/
  public static final String VIET_NAM = "VN";
  /** Virgin Islands (British) **/
  public static final String VIRGIN_ISLANDS_BRITISH = "VG";
  /** Virgin Islands (U.S.) **/
  public static final String VIRGIN_ISLANDS_US = "VI";
  /** Wallis and Futuna Islands **/
  public static final String WALLIS_AND_FUTUNA_ISLANDS = "WF";
  /** Western Sahara **/
  public static final String WESTERN_SAHARA = "EH";
  /** Yemen **/
  public static final String YEMEN = "YE";
  /** Yugoslavia **/
  public static final String YUGOSLAVIA = "YU";
  /** Zambia **/
  public static final String ZAMBIA = "ZM";
  /** Zimbabwe **/
  public static final String ZIMBABWE = "ZW";

  /**
   *  returns the label text associated with the passed in locale object or, if no such tex exists, null
   */
  public String getLabel(Locale locale);

  /**
   *  sets the label text associated with the passed in locale object
   */
  public void setLabel(Locale locale, String text);

  /**
   *  returns the label text associated with the passed in language code or, if no such tex exists, null
   */
  public String getLabel(String languageCode);

  /**
   *  sets the label text associated with the passed in language code
   */
  public void setLabel(String languageCode, String text);

  /**
   *  returns the label text associated with the passed in language and country codes or, if no such tex exists, null
   */
  public String getLabel(String languageCode, String countryCode);

  /**
   *  sets the label text associated with the passed in language and country codes
   */
  public void setLabel(String languageCode, String countryCode, String text);

  /**
   *  returns Iterator to iterate over all available locales for this label object
   */
  public Iterator getLocales();

  /**
   *  returns Set of all available locales for this label object
   */
  public Set getLocaleSet();

  /**
   *  return true if the object passed in represents the same label as the called object
   */
  public boolean equals(Object o);
}
