package components

typealias ComponentManager = managers.ComponentManager
