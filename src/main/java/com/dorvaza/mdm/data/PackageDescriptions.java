/*
 * Builds a fixed lookup table from Android package-name strings to free-text descriptions and
 * answers lookups through one static method. The static initializer fills a local HashMap with
 * literal key/value pairs, wraps it in a read-only view and stores that view in a static final
 * field. The local map is never handed out, so nothing can change the table afterward. The JVM
 * finishes the initializer before any call to getDescription can read the field, so callers never
 * see a partly filled map. There is no instance state; callers use the class only through its
 * static method.
 */
package com.dorvaza.mdm.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *  The map of known package names and their description
 *  for helping the user to make decisions.
 */
public class PackageDescriptions {

    /**
     * Holds the read-only view built at the end of the static block. Being static final and
     * assigned in the initializer, it is set exactly once. Any put, remove or clear through it
     * throws UnsupportedOperationException, so the entries below are the complete and fixed
     * contents for the life of the class.
     */
    private static final Map<String, String> descriptions;

    static {
        // Mutable staging map, local to the initializer, where every entry is added first. The
        // variable never leaves this block, so once the block ends the wrapped view in the field
        // is the only way to reach the data and no code can write into it. Keys are compared with
        // String.equals and hashCode, so matching is exact and case-sensitive.
        Map<String, String> tDescriptions = new HashMap<>();

        // Each put stores one package name as the key and a display text as the value. Only the
        // last put for a given key survives, so the order of these lines matters only when a key
        // repeats. For distinct keys the order has no effect on any lookup, since HashMap keeps no
        // insertion order and nothing here iterates the map.
        tDescriptions.put("tv.peel.app", "Peel Smart Remote revolutionizes your home entertainment experience by combining universal remote control and live or streamed TV listings into one simple-to-use app.");
        // Every put in this block passes non-null literals for both key and value. A null from
        // getDescription therefore always means the name was not found, never that a known package
        // has a null description.
        tDescriptions.put("ru.yandex.taxi", "The Yandex.Taxi app is CreatePackageNameListBundle quick, easy and safe way of ordering CreatePackageNameListBundle taxi.");
        tDescriptions.put("org.simalliance.openmobileapi.service", "SIMalliance Open Mobile API interface that provides access to secure elements available in the device. ");
        tDescriptions.put("net.aetherpal.device", "AetherPal is CreatePackageNameListBundle smart remote control allows support staff to take control of any smartphone or pc anywhere in the world over an IP connection.");
        tDescriptions.put("kt.navi", "Navi Ole korean app, support for driving mode");
        // Some values contain non-ASCII punctuation such as curly apostrophes and long dashes.
        // These characters come through intact only if the compiler reads this source in the
        // encoding it was saved in. With a mismatched encoding they turn into garbled characters
        // in the text that getDescription returns.
        tDescriptions.put("flipboard.app", "Flipboard is your personal magazine. It’s CreatePackageNameListBundle single place to keep up on the news, follow topics you care about and share stories, videos and photos that influence you.");
        tDescriptions.put("com.yellowpages.android.ypmobile", "Yellow Pages, helps you connect instantly with great local businesses.");
        tDescriptions.put("flipboard.boxer.app", "For Samsung users, Flipboard has created Briefing. Briefing puts what is important to you at your fingertips.");
        tDescriptions.put("com.whitepages.nameid.tmobile", "T-Mobile mobile network operator app,power to block unwanted calls and texts");
        tDescriptions.put("com.vzw.hs.android.modlite", "Verizon Tones is your source for Ringback Tone and Ringtone content.");
        // The next three keys carry identical text. Java resolves identical string literals to one
        // interned String instance, so these entries share a single value object. Editing one of
        // the literals changes only that key's value and leaves the other two as they are.
        tDescriptions.put("com.yahoo.mobile.client.android.yahoo.att", "Yahoo Mail app makes reading and sending emails across your inboxes (Gmail, Outlook, AOL and more) easier than ever.");
        tDescriptions.put("com.yahoo.mobile.client.android.mail.att", "Yahoo Mail app makes reading and sending emails across your inboxes (Gmail, Outlook, AOL and more) easier than ever.");
        tDescriptions.put("com.yahoo.mobile.client.android.liveweather", "Yahoo Mail app makes reading and sending emails across your inboxes (Gmail, Outlook, AOL and more) easier than ever.");
        tDescriptions.put("com.vlingo.midas", "Vlingo for Android combines fast and accurate voice to text technology with the intelligence to listen to what you say, and quickly connect you with people.");
        // The trailing three dots are characters of the stored literal, not a marker added at
        // lookup time. getDescription returns them as part of the text.
        tDescriptions.put("com.vcast.mediamanager", "Verizon Cloud lets you back up your contacts, photos, videos, music, documents, text and media messages and call logs to secure cloud storage...");
        tDescriptions.put("com.ubercab", "Get CreatePackageNameListBundle reliable ride in minutes with the Uber app—no reservations or waiting in taxi lines.");
        tDescriptions.put("com.tripadvisor.tripadvisor", "TripAdvisor makes it easy to find the lowest airfare, best hotels, great restaurants, and fun things to do, wherever you go.");
        tDescriptions.put("com.tmobile.vvm.application", "T-Mobile Voicemail keeps getting better and better! With Visual Voicemail you can listen to messages in any order, respond in one click, update your contacts...");
        tDescriptions.put("com.tmobile.pr.mytmobile", "T-Mobile app, manage your T-Mobile account, quickly view and pay your bill, check your data, text and minutes across all lines...");
        tDescriptions.put("com.tmobile.pr.adapt", "T-Mobile app, manage your T-Mobile account, quickly view and pay your bill, check your data, text and minutes across all lines...");
        // Values have no minimum length, and a short label like this one is returned as is. The
        // class neither truncates nor pads, so callers get exactly the stored text, whether it is
        // one word or a paragraph.
        tDescriptions.put("com.sprint.w.v8", "Sprint app");
        // Warnings about side effects exist only as prose inside the value. The map stores no
        // separate flag or severity, so a caller cannot tell a warning entry from a plain
        // description without reading the text.
        tDescriptions.put("com.android.nfc", "Disable NFC service can make [Settings app] crash or not work well in some devices");
        tDescriptions.put("com.sec.spp.push", "The Samsung push service provides the notification service only for Samsung services (Samsung Apps, Samsung Link, Samsung Wallet, Samsung Pay, etc.) on Samsung devices.");
        tDescriptions.put("com.sec.readershub", "An online digital newsstand of international Magazines, Journals, Books and Newspapers from all over the world");
        tDescriptions.put("com.sec.msc.learninghub", "Samsung Learning app");
        tDescriptions.put("com.sec.kidsplat.installer", "Samsung Kids Mode app- A safe, secure and fun application for your children to learn and play.");
        tDescriptions.put("com.sec.everglades", "Samsung Hub app");
        tDescriptions.put("com.sec.enterprise.mdm.vpn", "Samsung Electronics KNOX Mobile Device Management");
        tDescriptions.put("com.sec.enterprise.knox.cloudmdm.smdms", "Samsung My KNOX gives you protection, privacy, and productivity for your mobile work life");
        tDescriptions.put("com.sec.enterprise.knox.attestation", "Samsung My KNOX gives you protection, privacy, and productivity for your mobile work life");
        tDescriptions.put("com.sec.enterprise.app.knoxvpn", "Provides extra classes for generic VPN, currently provides references to the return values used in the GenericVPN framework");
        tDescriptions.put("com.sec.chromecast.remoteplayer", "Remote control for Google's chromecast");
        tDescriptions.put("com.sec.chaton", "ChatON was CreatePackageNameListBundle global mobile communication service introduced by Samsung");
        tDescriptions.put("com.sec.app.samsungprintservice", "The Samsung Print Service Plug-In provides native printing support on Android devices.");
        tDescriptions.put("com.sec.android.widgetapp.webmanual", "This is Samsung widget app, safe to disable");
        tDescriptions.put("com.sec.android.widgetapp.samsungapps", "This is Samsung widget app, safe to disable");
        tDescriptions.put("com.sec.android.widgetapp.activeapplicationwidget", "This is Samsung widget app, safe to disable");
        // Keys keep their mixed case exactly as written. A lookup only reaches this entry when the
        // upper-case letters in the argument are in the same positions, because String.equals
        // compares characters one by one.
        tDescriptions.put("com.sec.android.widgetapp.SPlannerAppWidget", "This is Samsung widget app, safe to disable");
        tDescriptions.put("com.sec.android.widget.samsungapps", "This is Samsung widget app, safe to disable");
        tDescriptions.put("com.sec.android.service.health", "S Health helps you stay fit by acting as CreatePackageNameListBundle personal coach, trains and assists in achieving your daily goals.");
        tDescriptions.put("com.policydm", "This technology uses CreatePackageNameListBundle set of updatable policy files designed to help protect your device data.");
        tDescriptions.put("com.nuance.swype.input", "Swype Keyboard - Fast tapper, exact typer or CreatePackageNameListBundle Swype Ninja, get ready for CreatePackageNameListBundle better, faster keyboard experience that gets smarter ");
        tDescriptions.put("com.motricity.verizon.ssodownloadable", "Verizon Login is needed to access certain Verizon applications on your phone. You will be required to sign into your My Verizon account.");
        tDescriptions.put("com.mobitv.client.tv", "Watch shows on the go with AT&T Mobile TV");
        tDescriptions.put("com.mobitv.client.tmobiletvhd", "T-Mobile TV - Live and breaking news on FOX News, ABC News Now, Bloomberg and Associated Press...");
        tDescriptions.put("com.mobeam.barcodeService", "The Beaming Service enables your device to beam (relay) barcodes, as found on digital coupons, event tickets, library cards, loyalty cards and membership cards...");
        tDescriptions.put("com.microsoft.skydrive", "OneDrive is the one place for everything in your work and personal life. It gives you free online storage for all your personal files.");
        tDescriptions.put("com.microsoft.office.onenote", "All your notes—in one place and with you, anywhere. OneNote is CreatePackageNameListBundle digital notebook for your to-do lists, lecture and meeting notes, vacation plans");
        tDescriptions.put("com.lookout", "Lookout Security & Antivirus offers top-notch protection against mobile threats, phone loss and theft. ");
        tDescriptions.put("com.lifevibes.trimapp", "LifeVibes MediaShare software solution mobile device makers enable users to easily edit and share downloaded and recorded videos with their friends");
        tDescriptions.put("com.instagram.android", "Instagram is CreatePackageNameListBundle simple way to capture and share the world's moments. Transform your everyday photos and videos into works of art and share them with your family and friends.");
        tDescriptions.put("com.infraware.polarisoffice5", "POLARIS Office is the easiest and strongest office products designed for mobile devices.");
        tDescriptions.put("com.imdb.mobile", "Find showtimes, watch trailers, browse photos, track your must-see list and rate your favorite movies and TV shows!");
        // Version numbers that appear inside a value are prose only. Nothing here reads the
        // device's platform version or filters entries by it, so every entry is returned on any
        // device.
        tDescriptions.put("com.hp.android.printservice", "The HP Print Service Plugin enables printing on your AndroidTM KitkatTM (v4.4) and newer device without the need for additional print drivers");
        tDescriptions.put("com.hancom.office.viewer", "Hancom Office Viewer is the program which opens and manages the document of Hanword(*.hwp), Hanshow (*.show) based on Hancom Office 2010.");
        tDescriptions.put("com.gotv.nflgamecenter.us.lite", "NFL Mobile is the best, pure football app for any fan.");
        // Several widget packages map to one short label, but each is still its own key. Adding or
        // removing one of these lines leaves the others untouched.
        tDescriptions.put("com.sec.android.widgetapp.dualclockdigital", "Samsung widget app");
        tDescriptions.put("com.sec.android.widgetapp.diotek.smemo", "Samsung widget app");
        tDescriptions.put("com.epson.mobilephone.samsungprintservice", "Epson Print Enabler lets you print from tablets and phones with Android version 4.4 or later");
        tDescriptions.put("com.dsi.ant.service.socket", "This service is similar to the system components that enable other forms of wireless connectivity on your phone (ie. WiFi, NFC");
        tDescriptions.put("com.dsi.ant.server", "This service is similar to the system components that enable other forms of wireless connectivity on your phone (ie. WiFi, NFC");
        tDescriptions.put("com.dsi.ant.sample.acquirechannels", "This service is similar to the system components that enable other forms of wireless connectivity on your phone (ie. WiFi, NFC");
        tDescriptions.put("com.dsi.ant.plugins.antplus", "This service is similar to the system components that enable other forms of wireless connectivity on your phone (ie. WiFi, NFC");
        tDescriptions.put("com.drivemode", "AT&T DriveMode helps you avoid distractions from text message alerts and incoming calls while you are driving.");
        tDescriptions.put("com.coolots.chaton", "ChatON Voice & Video Chat is CreatePackageNameListBundle global mobile communication service that enables you to have better relationships with your buddy");
        tDescriptions.put("com.blurb.checkout", "Blurb Checkout is the background purchase and checkout app for Samsung’s book-making app");
        tDescriptions.put("com.matchboxmobile.wisp", "Worldwide by network TV viewers");
        tDescriptions.put("com.bloomberg.android.plus", "Get instant access to global business and finance news, market data and portfolio tracking tools from the world's most trusted source.");
        tDescriptions.put("com.att.myWireless", "myAT&T lets you manage your AT&T Wireless, U-verse, home phone and Internet accounts with your Android smartphone.");
        tDescriptions.put("com.att.android.digitallocker", "AT&T Locker saves your photos, videos, music, and documents securely in the cloud, so you can enjoy them anytime, from almost any device");
        tDescriptions.put("com.att.android.attsmartwifi", "AT&T Smart Wi-Fi connection manager is CreatePackageNameListBundle free app that finds and auto-connects to available hotspots, maximizes battery life.");
        tDescriptions.put("com.asurion.android.mobilerecovery.att", "The AT&T Protect Plus app provides one-click access to your US-based ProTech team of experts who can help you handle your tech issues right from your Protect Plus app");
        tDescriptions.put("com.amazon.mp3", "Expand your music collection with Amazon Music that includes Prime Music.");
        tDescriptions.put("com.alltrails.alltrails", "AllTrails is your guide to the outdoors! Whether you are traveling or looking to discover new trails nearby, AllTrails makes it easy to find the best trails to hike, bike, or run.");
        tDescriptions.put("com.google.android.play.games", "Games get more fun with the Google Play Games app. Compete with friends, track your achievements, and pick up where you left off, on any device.");
        tDescriptions.put("com.asurion.android.verizon.vms", "Verizon Support & Protection (VSP) with mobile security helps your device be at its best by keeping it safe from viruses and securing it if it’s lost.");
        tDescriptions.put("com.audible.application", "ownload Audiobooks from Audible, an Amazon company, to listen to books on the go.");
        tDescriptions.put("com.samsung.oh", "Samsung+ is the go-to destination for Samsung owners, providing personalized, live expert support right on your Galaxy device.");
        tDescriptions.put("us.com.dt.iq.appsource.tmobile", "App Source organizes all of your existing apps on the phone by category and helps you discover new apps through search and recommendations.");
        tDescriptions.put("com.sec.android.app.shealth", "S Health helps you stay fit by acting as CreatePackageNameListBundle personal coach, trains and assists in achieving your daily goals.");
        tDescriptions.put("com.samsung.android.hmt.vrsvc", "You can play Cardboard apps on Samsung Gear VR by only disabling this package. A few device need reboot/restart after enable/disable this package.");
        // Adding a package takes one more put, with the exact package name as the key. A name that
        // appears on none of these lines is unknown, and getDescription reports that with null
        // rather than with a default text.
        tDescriptions.put("com.facebook.katana", "Facebook is CreatePackageNameListBundle social networking service and website");

        // This group repeats the same label for each widget package. A key must match a package
        // name exactly, with no wildcard or prefix form, so a set of related packages needs one
        // put per name.
        tDescriptions.put("com.sec.android.widgetapp.locationwidget", "Samsung widget app");
        tDescriptions.put("com.sec.android.widgetapp.easymodecontactswidget", "Samsung widget app");
        tDescriptions.put("com.sec.android.widgetapp.easyfavoritescontactswid get", "Samsung widget app");
        tDescriptions.put("com.sec.android.widgetapp.dualsimwidget", "Samsung widget app");
        tDescriptions.put("com.sec.android.widgetapp.ap.yahoostock.stockclock", "Samsung widget app");
        tDescriptions.put("com.sec.android.widgetapp.ap.yahoonews", "Samsung widget app");
        tDescriptions.put("com.sec.android.widgetapp.ap.hero.accuweather", "Samsung widget app");

        // Entries for core and preinstalled components start here. Their values are free text with
        // no structured fields, and whatever advice they contain is passed on unchanged to the
        // caller.
        tDescriptions.put("com.sec.android.app.camera", "This is Samsung default Camera app");
        tDescriptions.put("com.android.providers.subscribedfeeds", "Syncs settings to Google servers. Needed for Gmail app notifications");
        tDescriptions.put("com.sec.android.app.dlna", "This is DLNA connectivity, CreatePackageNameListBundle part of AllShare");
        // A value can describe what stops working when a package is removed, but the class has no
        // logic that acts on the text. It only stores the string and returns it.
        tDescriptions.put("com.android.certinstaller", "This is default Certificate Installer. When removed, the WIFI will not be turned on");
        tDescriptions.put("com.samsung.app.playreadyui", "This app help you can play DRM content");
        tDescriptions.put("com.sec.android.app.lcdtest", "This is testing LCD app");
        tDescriptions.put("com.sec.android.fido.uaf.client", "FIDO UAF Clients to detect and access the functionality of UAF authenticators");
        tDescriptions.put("com.samsung.android.fingerprint.service", "Fingerprint unlock is security feature that uses fingerprint recognition technology");
        tDescriptions.put("com.samsung.sec.android.application.csc", "This is Country Specific Codes, controls APN settings, etc.");
        // The class treats confident text and tentative text, such as the parenthetical here, the
        // same way. Both are stored and returned verbatim.
        tDescriptions.put("com.android.samsungtest.DataCreate", "This package needed each boot (function unknown)");
        // Lookup has no parent-name fallback. The ".ui" key below has its own entry, and a name
        // such as "com.android.providers.downloads.extra" would return null rather than this text,
        // even though this key is its prefix.
        tDescriptions.put("com.android.providers.downloads", "This package handles for HTTP downloading files (Market, Browser, etc)");
        // This key and the one above are unrelated strings to HashMap. Looking up either returns
        // only its own description, never the other's.
        tDescriptions.put("com.android.providers.downloads.ui", "Android default downloader app");
        tDescriptions.put("com.sec.android.widgetapp.dualclock", "This is Dual Clock Widget");
        tDescriptions.put("com.android.email", "This is POP/IMAP email client, needed by the email widget");
        tDescriptions.put("com.sec.android.widgetapp.emailwidget", "This is Samsung Email Widget");
        tDescriptions.put("com.sec.android.app.factorytest", "This package use for testing Factory");
        tDescriptions.put("com.sec.android.app.fm", "This is Samsung FM Radio app");
        tDescriptions.put("com.cooliris.media", "This is 3D Photo Gallery app (needed for lock screen wallpaper changer)");
        tDescriptions.put("com.google.android.backup", "Help you backup for apps and settings");
        tDescriptions.put("com.google.android.gsf", "This package provides account / login information to Google Apps");
        tDescriptions.put("com.monotype.android.font.helvneuelt", "This is Samsung extra font");
        // Mixed case in the key matters. getDescription("com.android.IMEITracker") returns this
        // text, while getDescription("com.android.imeitracker") returns null.
        tDescriptions.put("com.android.IMEITracker", "Help you track your phone when stolen, part of samsung dive");
        tDescriptions.put("com.samsung.swift.app.kiesair", "Help you access your phone from your pc using Wifi");
        tDescriptions.put("com.sec.android.app.kieswifi", "Help you connect to Samsung Kies via Wifi");
        tDescriptions.put("com.kobobooks.samsung.android", "This is magazine reader, part of readers hub");
        tDescriptions.put("com.sec.android.motions.settings.panningtutorial", "Tutorial of motion sensor shortcuts");
        tDescriptions.put("com.samsung.android.app.divx", "This is DivX Player");
        // The blank line after this entry only separates groups for the reader. The map has no
        // notion of groups, and every entry sits in one flat namespace.
        tDescriptions.put("com.android.vending.updater", "Help you updates app list / download list in market");

        // From here on the keys are mostly framework providers and services. Their values, like
        // all the rest, are sentences for a person to read, not codes that this class parses.
        tDescriptions.put("com.android.providers.media", "Needed to access media files (including ringtones)");
        tDescriptions.put("com.android.mms", "Provides sms and mms (text) services");
        // This key shares its text with the entry above. Each put binds its key to its own
        // argument, so editing one literal does not change the other.
        tDescriptions.put("com.sec.android.app.MmsProvision", "Provides sms and mms (text) services");
        tDescriptions.put("com.sec.android.app.mobileprint", "Used to communicate with Wifi printers");
        tDescriptions.put("com.android.settings.mt", "Track your phone when stolen, part of samsung dive");
        // The two MTP keys differ only in a middle segment and get different texts. The map treats
        // them as unrelated strings, with no sense of package hierarchy.
        tDescriptions.put("com.android.MtpApplication", "This app help you to transfer media files to CreatePackageNameListBundle computer using USB");
        tDescriptions.put("com.samsung.android.MtpApplication", "This app help you to transfer media files to CreatePackageNameListBundle computer using USB, needed to Samsung Kies");
        tDescriptions.put("com.google.android.apps.uploader", "Upload media to remote servers (picassa, etc)");
        tDescriptions.put("com.google.android.location", "Provides network (cell) location (as opposed to GPS location)");
        tDescriptions.put("com.wsomacp", "SMS/MMS notification/receiving app");
        tDescriptions.put("com.android.defcontainer", "Needed to install apps");
        tDescriptions.put("com.android.packageinstaller", "Used to manually install apks (i.e. non-market apks)");
        tDescriptions.put("com.svox.pico", "Text to speech");
        // Advisory text such as this is a plain value like any other. The class does not act on it
        // or check it against anything.
        tDescriptions.put("com.osp.app.signin", "not safe for disabling");

        // A further block starts here. A key put for the first time adds an entry, while a key
        // that was already added above gets its value replaced, as happens with one key in this
        // group.
        tDescriptions.put("com.android.providers.applications", "Fetches the list of applications installed on the phone to provide search suggestions.");
        tDescriptions.put("com.android.setupwizard", "Setup Wizard when you first use your phone, you can manually configure your accounts later when deleted");
        tDescriptions.put("com.sec.android.app.shutdown", "Controls the shutdown process");
        // This key is put again later in the initializer. HashMap.put replaces the value and
        // returns the old one, which the code discards. getDescription("com.android.stk")
        // therefore yields the later text, and this line has no effect once the block finishes.
        tDescriptions.put("com.android.stk", "manages multiple SIM cards, SMS services");
        tDescriptions.put("com.sec.android.app.sns3", "This is simple Notification Service support for social apps (Facebook, etc)");
        // A key outside the usual reverse-domain form is as valid as any other. "android.tts"
        // matches only that exact string and has no link to the bare "android" key added further
        // down.
        tDescriptions.put("android.tts", "Text to Speech. Needed by Google Navigator from Google Maps v5+");
        tDescriptions.put("com.vlingo.client.samsung", "Driving Mode, commands for music");
        tDescriptions.put("com.google.android.voicesearch", "Voice Search for Google Search, Google Maps, etc");
        tDescriptions.put("com.wipereceiver", "Remotely wipe data when phone is stolen, part of samsung dive");
        tDescriptions.put("com.wssnps", "Needed for syncing with Samsung Kies (backup and restore)");
        // Words in a value that name features are plain prose, not keys. Looking up such a word
        // returns null.
        tDescriptions.put("com.samsung.android.app.galaxyfinder", "Part of the new Air Command menu, S-Finder will find key words indexed across all of your content on the phone.");
        tDescriptions.put("com.sec.android.app.wfdbroker", "provides method for reading an NFC tag");
        tDescriptions.put("com.samsung.android.hmt.vrshell", "Support for Samsung Gear VR");
        tDescriptions.put("com.sec.factory", "supports for testing factory mode");
        tDescriptions.put("com.sec.android.Kies", "Samsung Kies app, connects your mobile phone to your PC");
        tDescriptions.put("com.sec.android.app.tourviewer", "Support for 3DTourViewer, Virtual Tour Viewer");
        tDescriptions.put("com.sec.android.app.samsungapps", "Samsung Galaxy Store, an application market like Google Play, Amazon");
        tDescriptions.put("com.sec.android.app.billing", "provides payment method for application on Galaxy Store");
        tDescriptions.put("com.sec.android.daemonapp", "CreatePackageNameListBundle part of Samsung Weather app");
        tDescriptions.put("com.sec.android.AutoPreconfig", "This is Samsung certificate management");
        tDescriptions.put("com.samsung.android.securitylogagent", "SecurityLogAgent, CreatePackageNameListBundle part of Samsung Knox");
        tDescriptions.put("com.samsung.SMT", "Samsung text to speech engine");
        tDescriptions.put("com.samsung.dcm", "support for Car mode");
        // Two neighbouring keys share one text and the third key has a different one. Each key is
        // looked up on its own, so similar names never share a result by accident.
        tDescriptions.put("com.sec.android.providers.drm", "This package needed for music playback");
        tDescriptions.put("com.sec.android.app.drmua", "This package needed for music playback");
        tDescriptions.put("com.android.providers.drm", "This package provides DRM functions, needed to access media files (including ringtones)");
        tDescriptions.put("com.android.sharedstoragebackup", "Possibly USB connection menu");
        tDescriptions.put("com.sec.android.iap", "provides payment method for Samsung in-app purchasing");
        tDescriptions.put("com.android.dreams.basic", "Support for screensaver mode");
        // The value texts follow no formatting convention; some end with a period and some do not.
        // Nothing in the class normalises them.
        tDescriptions.put("com.sec.allsharecastplayer", "Screen mirroring (sometimes called screen casting) allows you to mirror your mobile device's content to your TV screen.");
        tDescriptions.put("com.samsung.android.app.mirrorlink", "MirrorLink help you interact with your mobile device on your car's display.");
        tDescriptions.put("com.samsung.android.app.vrsetupwizardstub", "Support for Samsung Gear VR");
        tDescriptions.put("com.samsung.android.allshare.service.fileshare", "allows you to search for and play video, photo, and music files");
        tDescriptions.put("com.samsung.android.beaconmanager", "allows users to upload CreatePackageNameListBundle remotely hosted list of iBeacon regions and conveniently view and interact with the listed iBeacons within range.");
        tDescriptions.put("com.samsung.android.scloud.backup", "The way to upgrade, back up and sync your Galaxy device");
        tDescriptions.put("com.samsung.android.mdm", "exclusively designed for managing Samsung devices");
        tDescriptions.put("com.samsung.android.voicewakeup", "support for S Voice command mode");
        tDescriptions.put("com.sec.android.app.mt", "support for Find My Mobile function, finding you device when you lose");
        tDescriptions.put("com.sec.android.app.magnifier", "support for zoom controls");
        tDescriptions.put("com.samsung.android.sconnect", "lets you connect your phone to CreatePackageNameListBundle variety of devices over Wifi that support multiple protocols to display photos, video or audio");
        tDescriptions.put("com.android.mms.service", "support for send MMS message (includes video, photo, etc)");
        tDescriptions.put("com.sec.android.ofviewer", "impressive feature of Samsung Galaxy camera app");
        tDescriptions.put("com.sec.hearingadjust", "Adapt Sound can improve the in-call audio quality as well");

        // The bare platform name is a key like any other. getDescription("android") returns this
        // text, but getDescription("android.tts") reaches its own entry, because HashMap compares
        // whole strings and never prefixes.
        tDescriptions.put("android", "Android operating system");
        tDescriptions.put("com.google.android.webview", "This is CreatePackageNameListBundle system component powered by Chrome that allows Android apps to display web content. This component is pre-installed on your device");
        tDescriptions.put("com.samsung.android.app.aodservice", "This is service of Always On Display (AOD), allows users to check the time and date with ease");
        // Values are kept exactly as written, leading space included. The class neither trims nor
        // reformats text, so a caller that displays this value shows that space too.
        tDescriptions.put("com.samsung.android.app.assistantmenu", " designed to assist those with dexterity issues or those who want to easily navigate their phones using one hand by providing quick access");
        tDescriptions.put("com.sec.android.provider.badge", "interfacing with Samsung's TWLauncher BadgeProvider");
        tDescriptions.put("com.android.bluetooth", "This is core bluetooth service");
        tDescriptions.put("com.sec.android.app.bluetoothtest", "Support for testing bluetooth");
        tDescriptions.put("com.android.captiveportallogin", "This is CreatePackageNameListBundle Web page that the user of CreatePackageNameListBundle public-access network is obliged to view and interact with before access is granted.");
        tDescriptions.put("com.android.chrome", "Google Chrome browser");
        tDescriptions.put("com.samsung.clipboardsaveservice", "CreatePackageNameListBundle service support for copy and paste");
        tDescriptions.put("com.samsung.android.clipboarduiservice", "user interface of clipboard function");
        tDescriptions.put("com.android.backupconfirm", "Confirm with the user that CreatePackageNameListBundle requested full backup/restore operation is legitimate");
        tDescriptions.put("com.samsung.ipservice", "supports Voice over IP technology");
        tDescriptions.put("com.sec.phone", "Secphone Mobile is CreatePackageNameListBundle full-secured phone which is designed and certified not only to prevent any kind of eavesdropping of communications on all bearers (Voice, Data…) and networks");
        tDescriptions.put("com.android.contacts", "This is default contact app");
        // A provider package and its app get separate entries with different texts. Knowing one of
        // the names does not reveal the description of the other.
        tDescriptions.put("com.android.providers.contacts", "CreatePackageNameListBundle part of default contact app");
        tDescriptions.put("com.samsung.android.controltv", "support for Samsung TV remote");
        tDescriptions.put("com.android.providers.telephony", "Telephony provider contains data related to phone operation, specifically SMS and MMS messages and access to the APN list, including the MMSC to use.");
        tDescriptions.put("com.google.android.apps.docs", "Google Drive is CreatePackageNameListBundle safe place for all your files and puts them within reach from any smartphone, tablet, or computer");
        tDescriptions.put("com.sec.android.easyonehand", "help you can descrease screen size to easier using with one-handed");
        // These two related keys, one per component, carry the same sentence. A lookup for either
        // name succeeds and returns that sentence.
        tDescriptions.put("com.sec.android.emergencymode.service", "Emergency mode enables you to extend your device’s standby time");
        tDescriptions.put("com.sec.android.provider.emergencymode", "Emergency mode enables you to extend your device’s standby time");
        tDescriptions.put("com.sec.svoice.lang.en_US", "english language pack for S Voice application");
        tDescriptions.put("com.sec.android.fido.uaf.asm", "The UAF Authenticator-Specific module (ASM) is CreatePackageNameListBundle software interface");
        tDescriptions.put("com.android.location.fused", "Fused Location Provider analyses GPS, Cellular and Wi-Fi network location data in order to provide the highest accuracy data");
        tDescriptions.put("com.samsung.android.app.galaxylabs", "Galaxy Labs is CreatePackageNameListBundle sub-menu available in Settings, only two features available within Galaxy Labs: app drawer removal, and Quick Call");
        tDescriptions.put("com.samsung.android.game.gamehome", " Samsung’s push to improve mobile gaming. It’s CreatePackageNameListBundle set of tools that essentially allow you to customize how your phone will react when certain variables are met");
        tDescriptions.put("com.samsung.android.game.gametools", "The former will do exactly what it says: disable all alerts when CreatePackageNameListBundle game is running in the foreground");
        tDescriptions.put("com.samsung.android.gamepad.service", "CreatePackageNameListBundle service support for games using gamepad");
        tDescriptions.put("com.google.android.gsf.login", "support for managing Google accounts");
        tDescriptions.put("com.verizonmedia.go90.enterprise", "FREE video streaming of original shows, live sports, music & more. ");
        tDescriptions.put("com.vzw.hss.widgets.infozone", "CreatePackageNameListBundle widget gets you quick access to helpful info. Tips to help you get more out of your smartphone or tablet");
        tDescriptions.put("com.google.android.googlequicksearchbox", "The default Google Search app");
        tDescriptions.put("com.google.android.backuptransport", "This service allows Android apps to back up their data onto Google's servers");
        tDescriptions.put("com.google.android.partnersetup", "Google Partner Setup is CreatePackageNameListBundle software on your Android device that helps you run application in conjunction with Google products");
        tDescriptions.put("com.google.android.videos", "Google Play Movies & TV allows you to watch movies and TV shows purchased or rented on Google Play store");
        tDescriptions.put("com.google.android.music", "oogle Play Music provides free, ad-supported radio for what you’re doing, how you’re feeling, or what you want to hear");
        // Long values are fine. A String literal of this size is well within what the class file
        // format allows, and the text is returned whole.
        tDescriptions.put("com.google.android.gms", "provides core functionality like authentication to your Google services, synchronized contacts, access to all the latest user privacy settings, lower-powered location based services.");
        tDescriptions.put("com.android.vending", "CreatePackageNameListBundle part of Google Play store app");
        tDescriptions.put("com.sec.android.inputmethod", "The default Samsung keyboard");
        tDescriptions.put("com.android.settings", "This is default Settings app");
        // Values can describe tools as well as apps. The map handles every value the same way,
        // whatever it describes.
        tDescriptions.put("com.android.shell", "The Android Debug Bridge (adb) provides CreatePackageNameListBundle Unix shell that you can use to run CreatePackageNameListBundle variety of commands on an emulator or connected device");
        tDescriptions.put("com.google.android.tts", "Google Text-to-speech powers applications to read the text on your screen aloud, support many languages");
        tDescriptions.put("com.android.htmlviewer", "default android HTML viewer");
        tDescriptions.put("com.sec.android.app.hwmoduletest", "hardware module test: USB, LED, Display etc");
        tDescriptions.put("com.android.inputdevices", "manages all input devices");
        tDescriptions.put("com.sec.android.app.sbrowser", "default samsung browser");
        tDescriptions.put("com.android.keychain", "The KeyChain provides access to private keys and their corresponding certificate chains in credential storage.");
        tDescriptions.put("com.samsung.klmsagent", "Knox is CreatePackageNameListBundle new security feature that is being offered with certain Samsung handsets. KLMS is CreatePackageNameListBundle part of Knox. Don't disable it");
        tDescriptions.put("com.sec.knox.knoxsetupwizardclient", "Knox setup packages. Don't disable it");
        tDescriptions.put("com.samsung.knox.appsupdateagent", "support for update Knox app");
        tDescriptions.put("com.sec.knox.foldercontainer", "CreatePackageNameListBundle part of Knox which is Samsung security system");
        tDescriptions.put("com.google.android.apps.maps", "default Google Map application");
        tDescriptions.put("com.google.android.feedback", "when an app crash, this app will show CreatePackageNameListBundle dialog ask you to provide market feedback");
        tDescriptions.put("com.samsung.android.app.memo", "default memo app of Samsung");
        tDescriptions.put("com.google.android.packageinstaller", "Offers the ability to install, upgrade, and remove applications on the device");
        // Plain ASCII apostrophes appear here, while curly ones appear elsewhere. Both kinds are
        // stored and returned exactly as typed.
        tDescriptions.put("com.android.incallui", "it's CreatePackageNameListBundle system app that controls various activities while you're in CreatePackageNameListBundle call (incallui stands for In Call User Interface)");
        tDescriptions.put("com.android.phone", "This is default android phone app");
        tDescriptions.put("com.samsung.android.qconnect", " Quick connect allows you to search for nearby devices and quickly connect to them without going through the detailed Bluetooth or WiFi Direct settings");
        tDescriptions.put("com.samsung.android.fmm", "support for FInd My Mobile function");
        tDescriptions.put("com.gd.mobicore.pa", "CreatePackageNameListBundle core part of Mobogenie market app");
        tDescriptions.put("com.samsung.voiceserviceplatform", "This is Samsung S Voice application");
        tDescriptions.put("com.samsung.android.app.watchmanager", "The Samsung Gear application connects Samsung Gear to your mobile device. It also manages and monitors Samsung Gear features");
        tDescriptions.put("com.sec.android.app.simsettingmgr", "This is the Sim Card Manager service");
        // This is the second put for a key already added earlier. Because it comes later in the
        // static block, its text is the one kept. Moving this line above the earlier put would
        // reverse which description callers receive.
        tDescriptions.put("com.android.stk", "SIM Application Toolkit is CreatePackageNameListBundle standard of the GSM system which enables the Subscriber Identity Module (SIM) to initiate actions");
        // The stk2 key is a different string from the key above, so it gets its own entry, even
        // though the text is identical.
        tDescriptions.put("com.android.stk2", "SIM Application Toolkit is CreatePackageNameListBundle standard of the GSM system which enables the Subscriber Identity Module (SIM) to initiate actions");
        tDescriptions.put("com.samsung.android.app.simplesharing", "Simple Sharing feature is an easier way to share large-capacity files with your friends via Contacts.");
        tDescriptions.put("com.skms.android.agent", "Samsung KMS (SKMS) Agent is CreatePackageNameListBundle client application for Android devices to support eSE-based mobile-NFC services");
        tDescriptions.put("com.sec.android.app.easylauncher", "TouchWiz is the interface used by Samsung, they're including it in their stock ROMs");
        // A value can mention other packages in prose, but the map holds no links between keys.
        // Each lookup returns only its own text.
        tDescriptions.put("com.sec.android.app.launcher", "TouchWiz is the interface used by Samsung, they're including it in their stock ROMs. TouchWiz home is used by default and is more feature-rich.");
        tDescriptions.put("com.ahnlab.v3mobilestd", "AhnLab V3 Mobile Security is an easy-to-use and lightweight security app, include many features: Anti-Malware, Anti-Theft and privacy protections which are user-friendly.");
        tDescriptions.put("com.ahnlab.v3mobilesecurity", "AhnLab V3 Mobile Security is an easy-to-use and lightweight security app, include many features: Anti-Malware, Anti-Theft and privacy protections which are user-friendly.");
        tDescriptions.put("com.sec.android.app.videoplayer", "default Samsung Video Player app");
        tDescriptions.put("com.samsung.android.app.interactivepanoramaviewer", "The new Virtual Shot mode is CreatePackageNameListBundle fascinating way to capture CreatePackageNameListBundle whole series of moments in 360 degrees.");
        tDescriptions.put("com.samsung.firmware.nfc", "support to update firmware of NFC technology");
        tDescriptions.put("com.samsung.android.themecenter", "CreatePackageNameListBundle service that manages the installation of CreatePackageNameListBundle theme on Samsung device");
        tDescriptions.put("com.google.android.apps.magazines", "With Google Play Newsstand, discover more of the news and magazines you care about all in one app on your Android phone or tablet");
        tDescriptions.put("com.google.android.apps.books", "Choose from millions of books on Google Play including new releases, New York Times bestsellers, textbooks and free classics.");
        // This ends the largest group. The entries that follow are split into small groups by
        // blank lines, which have no meaning to the map.
        tDescriptions.put("com.slacker.radio", "With Slacker Radio, you get free access to highly curated music programming that you simply won’t find anywhere else—and you can customize to fit your distinct tastes.");

        // A group of carrier-specific entries starts here. The static block adds these entries
        // unconditionally, so they are present whatever device or carrier the code runs on.
        tDescriptions.put("com.vznavigator.generic", "VZ Navigator is CreatePackageNameListBundle premium navigation application that provides the most complete, accurate, and easy-to-use navigation assistance available");
        tDescriptions.put("com.verizon.messaging.vzmsgs", "Verizon Messages syncs across multiple devices (smartphone, tablet, computer, and even smart watches) so you can keep the conversation going when you’re swtiching between devices");
        tDescriptions.put("tv.peel.smartremote", "Peel Smart Remote revolutionizes your home entertainment experience by combining universal remote control and live or streamed TV listings into one simple-to-use app");
        tDescriptions.put("com.telenav.app.android.cingular", "Beat traffic, find cheap gas price options easily, share your travel details, explore local places and more with AT&T Navigator.");
        tDescriptions.put("com.wavemarket.waplauncher", "With AT&T FamilyMap, keeping track of your family has never been safer or easier and allows you to locate up to 10 family members on your account");
        // Characters such as '*' inside a value have no special meaning. The string is returned
        // unchanged.
        tDescriptions.put("com.locationlabs.cni.att", " AT&T Smart Limits* helps you manage your family’s phone use. Block calls and texts from specific numbers, view activity and limit phone use to certain times of day or night");

        // This single-entry group repeats text used for two other keys. As with every shared text,
        // each of the keys resolves on its own.
        tDescriptions.put("tv.peel.samsung.app", "Peel Smart Remote revolutionizes your home entertainment experience by combining universal remote control and live or streamed TV listings into one simple-to-use app.");

        // This value contains a non-ASCII dash and a curly apostrophe. The same source-encoding
        // requirement noted for the earlier entries applies here.
        tDescriptions.put("com.vzw.hss.myverizon", "My Verizon app lets you access all the new Verizon Plan options with CreatePackageNameListBundle few simple taps – all on America’s most reliable network");
        tDescriptions.put("com.att.mobiletransfer", "AT&T Mobile Transfer allows you to transfer your content (contacts, pictures, videos, music, messages and more) from your old device to your new device wirelessly");

        // Keys need not share a common root. Any string is accepted, and the key set mixes several
        // roots freely.
        tDescriptions.put("lg.uplusbox", "You can enjoy your photo, music(mp3), video, vod contents in every devices(smartphone, laptop, digital photoframe, pad, tablet pc)");

        // The table's contents are fixed by these literals when the code is compiled. Lookups cost
        // about the same whether the map holds a few dozen entries or a few hundred.
        tDescriptions.put("com.tmobile.simlock", "Device Unlock is an application that allows you to request and apply CreatePackageNameListBundle Mobile Device Unlock directly from the device");
        tDescriptions.put("com.samsung.android.sm.provider", "Samsung Smart Manager gives quick access to four pages: battery, storage, RAM and device security, as well as CreatePackageNameListBundle one-tap performance boost called Clean All");
        tDescriptions.put("com.sec.android.easyMover.Agent", "Smart Switch gives you the freedom to move your contacts, music, photos, calendar, text messages, device settings and more to your new Galaxy device");

        // Like every other entry, this one is reached only by its exact, case-matching package
        // name.
        tDescriptions.put("com.android.systemui", "System UI is the name of the process that draws things like the soft home/back/recent buttons and the notification tray.");
        // This is the last entry before the map is frozen, so any new entry must go above this
        // point. Once the wrapping line below runs, the field's view rejects writes, and nothing
        // can extend the table at run time.
        tDescriptions.put("com.samsung.android.themestore", "default Samsung Theme Store, you can download themes (free, paid)");

        // Provide this map unmodifiable
        descriptions = Collections.unmodifiableMap(tDescriptions);
    }


    /**
     *  Given a package name, it returns its textual description - only if known.
     *  If we don't know anything about it, returns null.
     */
    public static String getDescription(String packageName) {
        // A single hash lookup on the read-only view, taking constant time on average whatever the
        // table size. The result is null in three cases: a name that is not listed, a name that
        // differs only in letter case, and a null argument. For a null argument, HashMap accepts
        // the null key, finds no entry and returns null instead of throwing. For example,
        // "com.android.phone" returns its stored text, while "COM.ANDROID.PHONE" and null both
        // return null. Callers must check for null before using the result.
        return descriptions.get(packageName);
    }
}
