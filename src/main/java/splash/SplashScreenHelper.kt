package splash

import app.splashcore.SplashControllerBase
import com.brarofen.photo.calbriapps.MainActivity

/** The launch splash below API 31. */
class SplashScreenHelper(activity: MainActivity) : SplashControllerBase(activity)
