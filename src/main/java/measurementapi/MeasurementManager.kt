package measurementapi

/** The suspending measurement API that MeasurementClient wraps in futures. */
typealias MeasurementManager = app.measurement.MeasurementApiClient
