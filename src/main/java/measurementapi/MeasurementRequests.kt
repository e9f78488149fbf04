package measurementapi

// The platform's measurement requests.
typealias DeletionRequest = android.adservices.measurement.DeletionRequest
typealias WebSourceRequest = android.adservices.measurement.WebSourceRegistrationRequest
typealias WebTriggerRequest = android.adservices.measurement.WebTriggerRegistrationRequest
