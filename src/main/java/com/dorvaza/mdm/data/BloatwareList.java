/*
 * Fixes a built-in set of package names and answers whether a given package name is one of them.
 * The array is turned into a HashSet once, when the class initializes, and isBloatware queries
 * only that set. Nothing in the class writes to the array or the set later.
 */
package com.dorvaza.mdm.data;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BloatwareList {
	
	/**
	 * Every literal element is a full package name, and only exact matches count. The entry split
	 * as "...easyfavoritescontactswid" + "get" is a compile-time constant, so Java joins it into
	 * one element and it matches the joined name. To add a name, append a literal here; the set
	 * below picks it up the next time the class initializes. The array must stay declared above
	 * bloatwareSet, because static fields initialize in text order and the set's initializer reads
	 * this field.
	 */
	static String[] bloatwarePackageNames = new String[]{ "tv.peel.app", "ru.yandex.taxi",
		"org.simalliance.openmobileapi.service", "net.aetherpal.device", "kt.navi", "flipboard.app",
		"flipboard.boxer.app", "com.yellowpages.android.ypmobile", "com.yahoo.mobile.client.android.yahoo.att",
		"com.yahoo.mobile.client.android.mail.att", "com.yahoo.mobile.client.android.liveweather",
		"com.whitepages.nameid.tmobile", "com.vzw.hs.android.modlite", "com.vlingo.midas",
		"com.vcast.mediamanager", "com.ubercab", "com.tmobile.vvm.application",
		"com.tmobile.pr.mytmobile", "com.tmobile.pr.adapt", "com.sprint.w.v8",
		"com.sec.spp.push", "com.sec.readershub", "com.sec.msc.nts.android.proxy",
		"com.sec.msc.learninghub", "com.sec.kidsplat.installer", "com.sec.factory",
		"com.sec.everglades", "com.sec.chromecast.remoteplayer", "com.sec.chaton",
		"com.sec.app.samsungprintservice", "com.sec.android.widgetapp.webmanual", "com.sec.android.widgetapp.samsungapps",
		"com.sec.android.widgetapp.locationwidget", "com.sec.android.widgetapp.easymodecontactswidget", "com.sec.android.widgetapp.easyfavoritescontactswid" +
		"get", "com.sec.android.widgetapp.dualclockdigital", "com.sec.android.widgetapp.diotek.smemo",
		"com.sec.android.widgetapp.ap.yahoostock.stockclock", "com.sec.android.widgetapp.ap.yahoonews", "com.sec.android.widgetapp.ap.hero.accuweather",
		"com.sec.android.widgetapp.activeapplicationwidget", "com.sec.android.widgetapp.SPlannerAppWidget", "com.sec.android.widget.samsungapps",
		"com.sec.android.service.health", "com.sec.android.providers.tasks", "com.sec.android.pagebuddynotisvc",
		"com.sec.android.ofviewer", "com.sec.android.motions.settings.airmotiontutorial", "com.sec.android.mmapp",
		"com.sec.android.mimage.photoretouching", "com.sec.android.iap", "com.sec.android.fwupgrade",
		"com.sec.android.easysettings", "com.sec.android.directshare", "com.sec.android.directconnect",
		"com.sec.android.devicehelp", "com.sec.android.daemonapp", "com.sec.android.chromecastservice",
		"com.sec.android.app.voicenote", "com.sec.android.app.videoplayer", "com.sec.android.app.tourviewer",
		"com.sec.android.app.sns3", "com.sec.android.app.shealth", "com.sec.android.app.samsungapps.una2",
		"com.sec.android.app.samsungapps", "com.sec.android.app.ocr", "com.sec.android.app.nfctest",
		"com.sec.android.app.mv.player", "com.sec.android.app.music", "com.sec.android.app.mt",
		"com.sec.android.app.mobileprint", "com.sec.android.app.minimode.res", "com.sec.android.app.mediasync",
		"com.sec.android.app.magnifier", "com.sec.android.app.keyguard", "com.sec.android.app.interactivekeyguardtutorial",
		"com.sec.android.app.gamehub", "com.sec.android.app.dictionary", "com.sec.android.app.chromecustomizations",
		"com.sec.android.app.billing", "com.sec.android.app.FlashBarService", "com.sec.android.allshare.service.controlshare",
		"com.sec.android.SimpleWidget", "com.sec.android.Kies", "com.sec.android.AutoPreconfig",
		"com.sec.allsharecastplayer", "com.samsung.safetyinformation", "com.samsung.pickuptutorial",
		"com.samsung.milk.milkvideo", "com.samsung.mdl.radio", "com.samsung.helphub",
		"com.samsung.groupcast", "com.samsung.everglades.video", "com.samsung.dcm",
		"com.samsung.android.widgetapp.briefing4x2", "com.samsung.android.walletmanager", "com.samsung.android.voicewakeup",
		"com.samsung.android.visualeffect.res", "com.samsung.android.tripwidget", "com.samsung.android.svf",
		"com.samsung.android.sm", "com.samsung.android.service.travel", "com.samsung.android.sdk.professionalaudio.utility.jammonitor",
		"com.samsung.android.nearby.mediaserver", "com.samsung.android.keyguardwallpaperupdator", "com.samsung.android.drivelink.stub",
		"com.samsung.android.beaconmanager", "com.samsung.android.bbc.fileprovider", "com.samsung.android.bbc.bbcagent",
		"com.samsung.android.app.withtv", "com.samsung.android.app.watchmanagerstub", "com.samsung.android.app.vrsetupwizardstub",
		"com.samsung.android.app.talkback", "com.samsung.android.app.storyalbumwidget", "com.samsung.android.app.sounddetector",
		"com.samsung.android.app.shareaccessibilitysettings", "com.samsung.android.app.mirrorlink", "com.samsung.android.app.headlines",
		"com.samsung.android.app.galaxyfinder", "com.samsung.android.app.episodes", "com.samsung.android.app.colorblind",
		"com.samsung.android.app.FileShareServer", "com.samsung.android.app.FileShareClient", "com.samsung.android.allshare.service.mediashare",
		"com.samsung.android.allshare.service.fileshare", "com.samsung.advp.imssettings", "com.samsung.SMT",
	    "com.policydm", "com.nuance.swype.input", "com.motricity.verizon.ssodownloadable",
	    "com.monotype.android.font.rosemary", "com.monotype.android.font.cooljazz", "com.monotype.android.font.chococooky",
	    "com.mobitv.client.tv", "com.mobitv.client.tmobiletvhd", "com.microsoft.skydrive",
	    "com.microsoft.office.onenote", "com.matchboxmobile.wisp", "com.lookout", "com.lifevibes.trimapp",
	    "com.ktshow.cs", "com.kt.wificm", "com.kt.olleh.storefront", "com.kt.nfc.mgr",
	    "com.ipsec.vpnclient", "com.instagram.android", "com.infraware.polarisoffice5",
	    "com.imdb.mobile", "com.hp.android.printservice", "com.hancom.office.viewer", "com.gotv.nflgamecenter.us.lite",
	    "com.epson.mobilephone.samsungprintservice", "com.drivemode", "com.coolots.chaton", "com.cequint.ecid",
	    "com.blurb.checkout", "com.bloomberg.android.plus", "com.att.myWireless", "com.att.android.digitallocker",
	    "com.att.android.attsmartwifi", "com.asurion.android.mobilerecovery.att", "com.arcsoft.magicshotstudio",
	    "com.android.wallpapercropper", "com.android.wallpaper.livepicker", "com.android.sharedstoragebackup",
	    "com.android.providers.partnerbookmarks", "com.android.printspooler", "com.android.phasebeam",
        "com.android.noisefield", "com.android.musicfx", "com.android.exchange", "com.android.dreams.phototable",
        "com.amazon.venezia", "com.amazon.mp3", "com.amazon.mShop.android",
        "com.amazon.kindle", "com.amazon.fv", "com.alltrails.alltrails", "com.LogiaGroup.LogiaDeck",
        "b2b.hrs.android.lib", "com.google.android.play.games", "com.sec.smartcard.manager",
        "com.cleanmaster.sdk", "com.tripadvisor.tripadvisor", "com.arcsoft.picmovie",
        "com.asurion.android.verizon.vms", "com.audible.application", "com.samsung.oh",
        "com.samsung.svoice.sync", "us.com.dt.iq.appsource.tmobile", "com.sec.epdgtestapp",
        "com.samsung.hs20provider", "com.sec.android.app.SecSetupWizard", "com.sec.bcservice",
        "com.samsung.android.personalpage.service", "com.samsung.android.app.advsounddetector",
        "com.samsung.android.app.airwakeupview", "com.customermobile.tmous.preload",
        "com.samsung.app.highlightplayer", "com.samsung.android.fmm",
        "com.samsung.android.intelligenceservice", "com.sec.android.splitsound",
        "com.samsung.aasaservice"};
	
	/**
	 * Built once, when the class initializes. The HashSet constructor copies the elements out of
	 * the Arrays.asList view, so writing to the array after that does not change the set.
	 * Duplicate names in the array collapse to one entry. Lookups are hash-based, so isBloatware
	 * stays constant-time however long the list grows.
	 */
	public final static Set<String> bloatwareSet = new HashSet<String>(Arrays.asList(BloatwareList.bloatwarePackageNames));

	/**
	 * Exact, case-sensitive match against bloatwareSet. A null pkgName gives false, because
	 * HashSet accepts null in contains and the set holds no null. For example, "com.amazon.kindle"
	 * gives true, while "com.amazon.kindle.beta" or "Com.amazon.kindle" gives false.
	 */
	public static boolean isBloatware(String pkgName) {
		return bloatwareSet.contains(pkgName);
	}
	
}
