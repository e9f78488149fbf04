package factories

typealias ViewModelFactoryUtils = factory.ViewModelFactoryUtils
