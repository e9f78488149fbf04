package onboarding

/** The video tile binding under the name the recovered-files adapter uses. */
typealias LanguageOnboardingBinding = databinding.VideoItemBinding
